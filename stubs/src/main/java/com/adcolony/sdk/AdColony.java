// Stand-in for com.adcolony.sdk.AdColony (AdColony SDK): no AdColony ad plays here, so a reward
// listener is never called and is not kept.
package com.adcolony.sdk;

public class AdColony {

    public static void setRewardListener(AdColonyRewardListener listener) {}

    public static void removeRewardListener() {}
}
