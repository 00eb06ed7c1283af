/*
 * Loads one app-open ad at a time and hands it to MainActivity.openAd, using the static
 * isLoadingAd flag as a lock shared by every instance. fetchAd raises the flag and starts the
 * load. The flag drops again only when the load fails, or when the loaded ad is dismissed or fails
 * to show. Those two show callbacks call fetchAd again, so the next ad is requested right away. On
 * dismissal a value from Lorvevel.setTime() is also saved in preferences.
 */
package ixveto.com.socksip.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import ixveto.com.socksip.MainActivity;

import lorvevel.Lorvevel;

public class AdsOpenManager {

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private static final String LOG_TAG = "openadd";
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * Needed both to start the load and to reach SharedPreferences after the ad is dismissed; the
     * activity may be destroyed by then, hence the later check.
     */
    private Activity ctx;


    public static boolean isLoadingAd=false;
    public static long loadedTimeAd=0L;

    public AdsOpenManager(Activity context){
        this.ctx=context;
    }

    public void fetchAd() {

        Log.e(LOG_TAG,"Fetching");

        // A successful load leaves the flag raised, so calls made while an ad is loaded but not
        // yet shown return here without requesting another.
        if (isLoadingAd) {
            return;
        }

        Log.e(LOG_TAG,"ok direct request");

        isLoadingAd = true;
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void onAdLoaded(AppOpenAd appOpenAd) {

                        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback(){

                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                super.onAdDismissedFullScreenContent();

                                if(ctx!=null && !ctx.isDestroyed()) {

                                    SharedPreferences pref = ctx.getSharedPreferences("ad_settings_v3", Context.MODE_PRIVATE);
                                    final String saltTime = Lorvevel.setTime();
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putString("time", saltTime);
                                    editor.apply();

                                }

                                isLoadingAd = false;
                                fetchAd();
                            };

                            public void onAdFailedToShowFullScreenContent(AdError adError) {

                                super.onAdFailedToShowFullScreenContent(adError);

                                isLoadingAd = false;

                                fetchAd();

                            }

                        });

                        // Wall-clock milliseconds of the latest successful load, kept in a static
                        // field.
                        loadedTimeAd = (new Date()).getTime();


                        MainActivity.openAd=appOpenAd;

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isLoadingAd = false;
                    }

                };

        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                ctx, AD_UNIT_ID, request, 1,loadCallback);
    }
}
