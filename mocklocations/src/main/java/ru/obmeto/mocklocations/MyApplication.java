/*
 * Application class built on MultiDexApplication that holds a public interstitial ad field and
 * adds no startup work.
 */
package ru.obmeto.mocklocations;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.InterstitialAd;

public class MyApplication extends MultiDexApplication {
    public InterstitialAd sInterstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
