// Stand-in for com.adcolony.sdk.AdColonyReward (AdColony SDK).
package com.adcolony.sdk;

public class AdColonyReward {

    private final boolean success;

    public AdColonyReward(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
