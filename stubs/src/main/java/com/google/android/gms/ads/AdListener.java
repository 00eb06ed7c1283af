// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK): the banner's events.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}

    public void onAdOpened() {}

    public void onAdLoaded() {}

    public void onAdClicked() {}

    public void onAdImpression() {}
}
