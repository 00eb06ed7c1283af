/*
 * Shows banner and interstitial ads only while Files reports no full version. The format comes
 * from preferences, with a remote default. showBanner creates the banner view once and adds it to
 * the given layout. showInterstitialAds first checks the time since the last shown interstitial,
 * which is kept in preferences. pauseAds, resumeAds and destroyAds act only on the banner and do
 * nothing before showBanner has created it.
 */
package ru.obmeto.mocklocations.core2016;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import ru.obmeto.mocklocations.Files;

/**
 * Banner and interstitial ads of the free version. Which of them show is the default-preferences
 * string AdFormat (banner, interstitial or both; the remote default_ads when unset), and an
 * interstitial shows at most once in delay_between_ads seconds.
 */
public class AdsHelper {
    /**
     * These are the AdMob sample units.
     * Manual and Playback compare the unit ids with the app's own on resume.
     */
    private static final String BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";

    private final Activity activity;
    private final LinearLayout adLayout;
    private final Files mFiles;
    private final PrefHelper mPrefHelper;
    private final RemouteHelper mRemouteHelper;

    public AdView adView;
    public InterstitialAd mInterstitialAd;

    public AdsHelper(Activity activity, LinearLayout adLayout) {
        this.activity = activity;
        this.adLayout = adLayout;
        mFiles = new Files(activity);
        mPrefHelper = new PrefHelper(activity);
        mRemouteHelper = new RemouteHelper(null);
    }

    private String getAdFormat() {
        String def = mRemouteHelper.getString(RemouteHelper.DEFAULT_ADS);
        // An empty remote value falls back to showing both formats.
        if (def.equals("")) def = PrefHelper.AD_BOTH;
        return mPrefHelper.getString(PrefHelper.KEY_AD_PREFERENCES, def, true);
    }

    public void showBanner() {
        if (mFiles.GetIsFullVersion() == 1) return;
        // Only the interstitial-only format hides the banner; the banner and both formats keep it.
        if (getAdFormat().equals(PrefHelper.AD_INTERSTITIAL)) return;
        if (adView == null) {
            adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(BANNER_AD_UNIT_ID);
            adLayout.addView(adView);
        }
        // A new request goes out on every call, also when the view already exists, which refreshes
        // the ad.
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads an interstitial and shows it once loaded.
     */
    public void showInterstitialAds() {
        if (mFiles.GetIsFullVersion() == 1) return;
        if (getAdFormat().equals(PrefHelper.AD_BANNER)) return;
        long now = System.currentTimeMillis();
        // The remote value is in seconds. Example: 60 gives 60000 ms, so a call 30 s after the
        // last shown interstitial returns early.
        long delay = mRemouteHelper.getLong(RemouteHelper.DELAY_BETWEEN_ADS) * 1000;
        if (now - mPrefHelper.getLong(PrefHelper.LAST_ADS_SHOW_TIME, 0L) < delay) return;
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The time is stored when the ad has loaded and is about to show, not when it
                    // was requested, so a failed load does not start the wait.
                    mPrefHelper.putLong(PrefHelper.LAST_ADS_SHOW_TIME, System.currentTimeMillis());
                    mInterstitialAd.show();
                }
            });
        }
        // The listener is attached once, together with the instance, and each later call reloads
        // the ad and shows it again once it loads.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void pauseAds() {
        if (adView != null) adView.pause();
    }

    public void resumeAds() {
        if (adView != null) adView.resume();
    }

    /**
     * Removes the banner; after a purchase no ads come back.
     */
    public void destroyAds() {
        if (adView != null) {
            adView.destroy();
            adLayout.removeView(adView);
            // Setting the field to null makes a later showBanner build and add a new view.
            adView = null;
        }
    }
}
