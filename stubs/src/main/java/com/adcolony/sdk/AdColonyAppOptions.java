// Stand-in for com.adcolony.sdk.AdColonyAppOptions (AdColony SDK): no AdColony network is
// reachable here, so the options are not kept.
package com.adcolony.sdk;

public class AdColonyAppOptions {

    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        return this;
    }

    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required) {
        return this;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consent) {
        return this;
    }
}
