// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK). No ad network is
// reachable here: every ad load fails with "No fill" unless a test asks for one with fillNextLoad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private static boolean fillNext = false;

    private MobileAds() {}

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {});
            }
        });
    }

    /**
     * Test hook of the stand-in (the SDK has no such call): the next ad load fills.
     */
    public static synchronized void fillNextLoad() {
        fillNext = true;
    }

    static synchronized boolean takeFill() {
        boolean fill = fillNext;
        fillNext = false;
        return fill;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Answers a load on the main looper, as the SDK does: the ad when a fill was asked for, else
     * a "No fill" LoadAdError.
     */
    public static <AdT> void answer(final AdLoadCallback<AdT> callback, final AdT ad) {
        final boolean fill = takeFill();
        post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    callback.onAdLoaded(ad);
                } else {
                    callback.onAdFailedToLoad(LoadAdError.noFill());
                }
            }
        });
    }
}
