// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK): a banner view that stays
// empty (so it takes no room), and whose loads fail through its AdListener unless MobileAds.fillNextLoad asked for a
// fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored, as is setAdUnitId, so loadAd never checks them; the SDK's loadAd throws when the ad
     * size or ad unit ID is unset.
     */
    public void setAdSize(AdSize adSize) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final AdListener listener = adListener;
        final boolean fill = MobileAds.takeFill();
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(LoadAdError.noFill());
                }
            }
        });
    }
}
