// Stand-in for com.ironsource.mediationsdk.IronSource (ironSource SDK): no ironSource network is
// reachable here, so consent and the activity lifecycle have nothing to go to.
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {

    public static void setConsent(boolean consent) {}

    public static void onResume(Activity activity) {}

    public static void onPause(Activity activity) {}
}
