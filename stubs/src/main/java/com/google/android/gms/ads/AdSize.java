// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK): the banner size only.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {}
}
