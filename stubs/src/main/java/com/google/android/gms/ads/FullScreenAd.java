// Part of the Google Mobile Ads stand-in (no such class in the SDK): what the interstitial,
// rewarded, rewarded interstitial and app-open ads share. An ad that a test made load shows and
// is closed at once; a rewarded one is watched to the end.
package com.google.android.gms.ads;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {

    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Each call shows the ad again, unlike the SDK, where showing the same ad a second time fails
     * through onAdFailedToShowFullScreenContent.
     */
    protected void present(final Activity activity, final OnUserEarnedRewardListener rewardListener) {
        final FullScreenContentCallback cb = callback;
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    if (cb != null) {
                        cb.onAdFailedToShowFullScreenContent(new AdError(1, "The activity is gone.", "com.google.android.gms.ads"));
                    }
                    return;
                }
                if (cb != null) {
                    cb.onAdShowedFullScreenContent();
                    cb.onAdImpression();
                }
                if (rewardListener != null) {
                    rewardListener.onUserEarnedReward(new RewardItem() {});
                }
                if (cb != null) {
                    cb.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
