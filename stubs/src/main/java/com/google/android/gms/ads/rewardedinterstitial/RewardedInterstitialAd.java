// Stand-in for com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd (Google
// Mobile Ads SDK): loads fail with "No fill" unless MobileAds.fillNextLoad asked for a fill.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedInterstitialAd extends FullScreenAd {

    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback loadCallback) {
        MobileAds.answer(loadCallback, new RewardedInterstitialAd() {});
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        present(activity, rewardListener);
    }
}
