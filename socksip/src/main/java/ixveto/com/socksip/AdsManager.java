/*
 * Loads and shows Google Mobile Ads banners and interstitials, setting consent flags and mediation
 * extras for AdColony, IronSource and Unity before each request. The three constructors fill
 * different fields. The banner path needs the View root, and ShowIntersitalAfterConnected needs
 * the Activity, so a manager must be built with the constructor that matches the calls it will
 * make. Loaded interstitials are not kept here but parked in MainActivity's static
 * BackgroundIntersitial and BackgroundIntersitial2 slots. Two busy flags stop overlapping loads:
 * this instance's loadingIntersitalAction guards the second slot, and socksipService.IsLoadingAD,
 * shared across the app, guards the first.
 */
package ixveto.com.socksip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adcolony.sdk.AdColonyAppOptions;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.ads.mediation.ironsource.IronSourceAdapter;
import com.google.ads.mediation.unity.UnityAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.jirbo.adcolony.AdColonyAdapter;
import com.jirbo.adcolony.AdColonyBundleBuilder;
import com.unity3d.ads.metadata.MetaData;

import ixveto.com.socksip.fragments.FragmentHome;
import ixveto.com.socksip.receivers.ExpireCallBackX;
import ixveto.com.socksip.services.socksipService;

import lorvevel.Lorvevel;

public class AdsManager
{
    private Activity actividad2;
    private Context ctx;
    private AdView mAdView;
    private  View root;
    /**
     * Set to true when MostarIntersial's interstitial loads; it is not cleared anywhere in this
     * class.
     */
    boolean loaded=false;
    /**
     * Busy flag for CargarIntersital2; it is per instance, so two managers can load into the
     * second slot at the same time.
     */
    public  boolean loadingIntersitalAction=false;
    private static String TAG_LOG="ADMOB";
    /**
     * Static, so a callback set from anywhere is run by whichever manager next calls
     * ShowIntersitalAfterConnected.
     */
    public  static ExpireCallBackX callBackX;
    public AdsManager(Context context)
    {
        this.ctx=context;
    }

    public AdsManager(Context context, Activity act)
    {
        this.actividad2=act;
        this.ctx=context;
    }
    public AdsManager(View v,Context context)
    {
        this.root=v;
        this.ctx=context;
    }
    public void CargarAdview(){

        MostrarAdview();
    }
    private void MostrarAdview()
    {
        // A new AdView is built on every call, but it is attached and loaded only when the adsense
        // container is still empty, so repeated calls do not stack banners.
        mAdView = new AdView(this.ctx);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        // Consent is marked as given for each mediation network before the request is built; the
        // same block is repeated in both interstitial loaders.
        AdColonyAppOptions appOptions= AdColonyMediationAdapter.getAppOptions();
        appOptions.setPrivacyFrameworkRequired("GDPR", true)
                .setPrivacyConsentString("GDPR" , "1");
        IronSource.setConsent(true);
        MetaData meta = new MetaData(this.ctx);
        meta.set("gdpr.consent", true);
        meta.commit();
        AdRequest.Builder builder=new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdColonyAdapter.class,AdColonyBundleBuilder.build());
        builder.addNetworkExtrasBundle(IronSourceAdapter.class,new Bundle());
        builder.addNetworkExtrasBundle(UnityAdapter.class, new Bundle());
        AdRequest request=builder.build();
        // The banner uses Lorvevel.getad(1); both interstitial paths use Lorvevel.getad(2).
        mAdView.setAdUnitId(Lorvevel.getad(1));
        // root must come from the View constructor, because the other two constructors leave it
        // null; the container may be inflated as either a LinearLayout or a RelativeLayout.
        if(root.findViewById(R.id.adsense) instanceof LinearLayout) {
            LinearLayout layout = root.findViewById(R.id.adsense);
            if (layout != null) {
                if (layout.getChildCount() == 0) {
                    layout.addView(mAdView);
                    mAdView.loadAd(request);
                }
            }
        }else{
            // Anything that is not a LinearLayout is cast to RelativeLayout here, so the adsense
            // container must be one of these two types.
            RelativeLayout layout = root.findViewById(R.id.adsense);
            if (layout != null) {
                if (layout.getChildCount() == 0) {
                    layout.addView(mAdView);
                    mAdView.loadAd(request);
                }
            }
        }
    }
    //Background Action
    public void CargarIntersital2(){
        // A second call while a load or a cached ad is pending returns at once, and no request is
        // made.
        if(loadingIntersitalAction){
            return;
        }
        loadingIntersitalAction=true;
        AdColonyAppOptions appOptions= AdColonyMediationAdapter.getAppOptions();
        appOptions.setKeepScreenOn(true);
        appOptions.setPrivacyFrameworkRequired("GDPR", true)
                .setPrivacyConsentString("GDPR" , "1");
        IronSource.setConsent(true);
        MetaData meta = new MetaData(this.ctx);
        meta.set("gdpr.consent", true);
        meta.commit();
        AdRequest.Builder builde=new AdRequest.Builder();
        builde.addNetworkExtrasBundle(AdColonyAdapter.class,AdColonyBundleBuilder.build());
        builde.addNetworkExtrasBundle(IronSourceAdapter.class,new Bundle());
        builde.addNetworkExtrasBundle(AdColonyAdapter.class,AdColonyBundleBuilder.build());
        builde.addNetworkExtrasBundle(UnityAdapter.class, new Bundle());
        AdRequest request=builde.build();
        InterstitialAd.load(ctx,Lorvevel.getad(2), request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                // The busy flag is cleared on dismissal, not on load, so a cached ad that is never
                // shown keeps later calls returning early.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        loadingIntersitalAction=false;
                    }

                });
                // ShowIntersitalAfterConnected later shows this ad and clears the slot.
                MainActivity.BackgroundIntersitial2=interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                loadingIntersitalAction=false;
            }
        });

    }
    public void CargarIntersitial(){
        // A load starts only when the first slot is empty and no other load is in progress;
        // MostarIntersial's callbacks clear IsLoadingAD again.
        if(MainActivity.BackgroundIntersitial==null){
            if(socksipService.IsLoadingAD) {
                return;
            }
            socksipService.IsLoadingAD=true;
            Log.e(TAG_LOG,"Trying Loading ad");
            MostarIntersial();
        }
    }

    public void ShowIntersitalAfterConnected()
    {
        // actividad2 is used here, so this manager must come from the Activity constructor.
        final SharedPreferences spf=actividad2.getSharedPreferences("ad_settings_v1",Context.MODE_PRIVATE);
        // callBackX (the SSH banner) runs at most once, whether or not an ad follows it.
        if(callBackX!=null)
        {
            callBackX.run();
            callBackX=null;
        }
        // Showing is gated by Lorvevel.isValidT on the stored "time" value, which is rewritten
        // with Lorvevel.setTime() after each show.
        if(!Lorvevel.isValidT(spf.getString("time","")))
        {
            return;
        }
        // The dialog appears on the UI thread. A worker thread then sleeps one second and posts
        // back to show the ad, so the wait message stays up for about a second before the ad.
        actividad2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ProgressDialog dialog=new ProgressDialog(ctx);
                dialog.setMessage("Please wait loading Ad..");
                dialog.setCancelable(false);
                dialog.show();
                if(MainActivity.BackgroundIntersitial2!=null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            actividad2.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(dialog.isShowing())
                                        dialog.dismiss();
                                    // The slot is checked again after the delay; showing the ad
                                    // clears the slot and stores a new time, which isValidT checks
                                    // on the next call.
                                    if(MainActivity.BackgroundIntersitial2!=null) {
                                        MainActivity.BackgroundIntersitial2.show(actividad2);
                                        MainActivity.BackgroundIntersitial2=null;
                                        SharedPreferences.Editor editor=spf.edit();
                                        editor.putString("time",Lorvevel.setTime());
                                        editor.apply();

                                    }
                                }
                            });
                        }
                    }).start();
                }else {
                    // When no ad is cached, the dialog closes at once.
                    if(dialog.isShowing())
                        dialog.dismiss();
                }
            }
        });

    }
    /**
     * Fills the first slot. IsLoadingAD is cleared on load failure, show failure or dismissal, so
     * it stays set while a loaded ad waits to be shown and blocks CargarIntersitial.
     */
    private void MostarIntersial(){
        AdColonyAppOptions appOptions= AdColonyMediationAdapter.getAppOptions();
        appOptions.setKeepScreenOn(true);
        appOptions.setPrivacyFrameworkRequired("GDPR", true)
                .setPrivacyConsentString("GDPR" , "1");

        IronSource.setConsent(true);
        MetaData meta = new MetaData(this.ctx);
        meta.set("gdpr.consent", true);
        meta.commit();
        AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(IronSourceAdapter.class,new Bundle()).addNetworkExtrasBundle(AdColonyAdapter.class, AdColonyBundleBuilder.build()).addNetworkExtrasBundle(UnityAdapter.class, new Bundle()).build();

        InterstitialAd.load(ctx,Lorvevel.getad(2), request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(final InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                Log.e(TAG_LOG,"Loaded");
                loaded=true;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        socksipService.IsLoadingAD=false;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();

                    }
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Dismissing the ad clears FragmentHome.AvoidUnsetEventBus and shows the
                        // adThank toast.
                        FragmentHome.AvoidUnsetEventBus=false;
                        Toast.makeText(ctx,ctx.getResources().getString(R.string.adThank),Toast.LENGTH_LONG).show();
                        socksipService.IsLoadingAD=false;

                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }
                });
                // The slot stays filled after showing because nothing here clears it, and
                // CargarIntersitial loads only while it is null.
                MainActivity.BackgroundIntersitial=interstitialAd;
                Log.e(TAG_LOG,"Anuncio cargado listo para mostrarse");

            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                socksipService.IsLoadingAD=false;
                Log.e(TAG_LOG,"Not posible load ad "+loadAdError.toString());
            }
        });

    }
}
