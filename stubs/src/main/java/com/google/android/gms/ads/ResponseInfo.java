// Stand-in for com.google.android.gms.ads.ResponseInfo (Google Mobile Ads SDK).
package com.google.android.gms.ads;

public class ResponseInfo {

    // No mediation network serves the stand-in's ads.
    public String getMediationAdapterClassName() {
        return null;
    }
}
