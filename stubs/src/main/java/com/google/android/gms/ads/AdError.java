// Stand-in for com.google.android.gms.ads.AdError (Google Mobile Ads SDK).
package com.google.android.gms.ads;

public class AdError {

    protected final int code;
    protected final String message;
    protected final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public String getMessage() {
        return message;
    }
}
