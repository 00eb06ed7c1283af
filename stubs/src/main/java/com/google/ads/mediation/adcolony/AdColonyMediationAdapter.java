// Stand-in for com.google.ads.mediation.adcolony.AdColonyMediationAdapter (AdMob's AdColony
// mediation adapter). No AdColony network is reachable here.
package com.google.ads.mediation.adcolony;

import com.adcolony.sdk.AdColonyAppOptions;

public class AdColonyMediationAdapter {

    private static final AdColonyAppOptions appOptions = new AdColonyAppOptions();

    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }
}
