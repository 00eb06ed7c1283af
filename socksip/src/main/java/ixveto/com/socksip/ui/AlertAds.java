/*
 * Runs a rewarded-video flow that unlocks a server. runRequest marks consent for the mediated ad
 * networks, shows a blocking progress dialog and loads a rewarded ad, then shows the ad as soon as
 * it loads. An AdMob reward sets seeVideoCompleted, and when the ad is dismissed the code either
 * starts a uigetServer task through DialogProgress or asks the user to finish the video. When the
 * AdColony adapter serves the ad, a separate AdColony reward listener does the same work and sets
 * notAdmob so the dismiss callback steps aside. If loading fails, the user is offered an
 * interstitial path through AlertApproval and AlertIntersital.
 */
package ixveto.com.socksip.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.ads.mediation.ironsource.IronSourceAdapter;
import com.google.ads.mediation.unity.UnityAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.jirbo.adcolony.AdColonyAdapter;
import com.jirbo.adcolony.AdColonyBundleBuilder;
import com.unity3d.ads.metadata.MetaData;

import ixveto.com.socksip.R;
import ixveto.com.socksip.utils.nativo;

import org.json.JSONException;

public class AlertAds {

    /**
     * ctx is used for strings, toasts, the progress dialog and the tasks built in the callbacks,
     * while activity hosts the ad and the DialogProgress tasks.
     */
    private Context ctx;
    private Activity activity;
    private ProgressDialog alerta;
    /**
     * key is passed unchanged to uigetServer or AlertIntersital together with Expiration and
     * Location, and this class does not read these values otherwise.
     */
    private String key;
    private String cdnHost;
    /**
     * Only the AdMob reward callback sets this, and the dismiss callback reads it. It is never set
     * back to false after the constructor, so a second runRequest on the same instance starts with
     * the earlier value.
     */
    private boolean seeVideoCompleted;
    private Long Expiration;
    private String Location;
    /**
     * The load and reward callbacks read DNSKEY and cdnHost when they run, so both setters must be
     * called before those callbacks fire.
     */
    public void setDNSKEY(String DNSKEY) {
        this.DNSKEY = DNSKEY;
    }

    private String DNSKEY;

    /**
     * Holds the text of the last failure toast. Each failure overwrites it, and nothing else in
     * this class reads it.
     */
    private String errorMessage;
    // set when the AdColony reward listener has already handled the reward
    private boolean notAdmob;

    public void setCdnHost(String cdnHost) {
        this.cdnHost = cdnHost;
    }
    /**
     * Builds the indeterminate, non-cancelable progress dialog up front. runRequest shows it, and
     * the callbacks below dismiss it.
     */
    public AlertAds(Context context, Activity activity, String key, Long Expiration, String Location) {
        ctx = context;
        this.activity = activity;
        this.key = key;
        this.Expiration = Expiration;
        this.Location = Location;
        this.seeVideoCompleted = false;
        notAdmob = false;
        alerta = new ProgressDialog(context);
        alerta.setMessage(context.getString(R.string.considereporfavor));
        alerta.setCancelable(false);
        alerta.setIndeterminate(true);
    }
    public void runRequest() {
        // Marks GDPR consent as required and granted separately for AdColony, IronSource and Unity
        // before the request is built.
        AdColonyAppOptions appOptions = AdColonyMediationAdapter.getAppOptions();
        appOptions.setKeepScreenOn(true);
        appOptions.setPrivacyFrameworkRequired("GDPR", true);
        appOptions.setPrivacyConsentString("GDPR", "1");
        IronSource.setConsent(true);
        MetaData metaData = new MetaData(ctx);
        metaData.set("gdpr.consent",true);
        metaData.commit();
        // Empty extras bundles for IronSource and Unity, plus an AdColony bundle, attach network
        // extras for those adapters to the mediated request.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(IronSourceAdapter.class, new Bundle())
                .addNetworkExtrasBundle(UnityAdapter.class,new Bundle())
                .addNetworkExtrasBundle(AdColonyAdapter.class,AdColonyBundleBuilder.build())
                .build();
        // Shown before loading starts, and it cannot be cancelled, so the user waits until a
        // callback dismisses it.
        alerta.show();
        RewardedAd.load(ctx, "ca-app-pub-0000000000000000/0000000000",
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        Log.e("unit", "loaded video " + rewardedAd.getResponseInfo().getMediationAdapterClassName());
                        // The full-screen callbacks are registered before show is called, so they
                        // are in place for every event of this ad.
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                Log.e("colon","error video");
                                // A show failure dismisses the progress dialog and toasts the SDK
                                // message. No reward path runs in that case.
                                alerta.dismiss();
                                ShowToasMessage(adError.getMessage());
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                Log.e("colon","DISMIS VIDEO");
                                // When the AdColony listener has handled the reward, it has
                                // already dismissed the dialog and started or refused the request,
                                // so returning here avoids a second server request.
                                if(notAdmob)return ;
                                alerta.dismiss();
                                // For example, if the user watches to the end, onUserEarnedReward
                                // sets the flag and dismissing starts one uigetServer task. If the
                                // user closes the ad early, the flag stays false and the
                                // CompleteVideo text is shown.
                                if (seeVideoCompleted)
                                {
                                    try {
                                        // Builds the server request from key, expiry and location
                                        // plus the CDN host and DNS key, then runs it through
                                        // DialogProgress with the "less" message. Any exception
                                        // becomes a toast.
                                        uigetServer get = new uigetServer(key, ctx,Expiration,Location);
                                        get.setHostCDN(cdnHost);
                                        get.SetDNSKey(DNSKEY);
                                        DialogProgress dialog = new DialogProgress(activity, ctx, get);
                                        dialog.setMessage(ctx.getString(R.string.less));
                                        dialog.execute();
                                    } catch (Exception e) {
                                        ShowToasMessage(e.getMessage());
                                    }
                                }
                                else
                                {
                                    errorMessage = nativo.getString(ctx, R.string.CompleteVideo);
                                    ShowToasMessage(errorMessage);
                                }
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                                Log.e("colon","Impresion");
                            }
                        });
                        // Called when the user has completed watching the video
                        rewardedAd.show(activity,new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem item) {
                                seeVideoCompleted = true;
                                Log.e("colon","show video");
                            }
                        });
                        // The adapter class name is null-checked before comparing it, and only the
                        // AdColony adapter gets the extra listener.
                        if (rewardedAd.getResponseInfo().getMediationAdapterClassName() != null && rewardedAd.getResponseInfo().getMediationAdapterClassName().equals("com.jirbo.adcolony.AdColonyAdapter"))
                        {
                            // Removing the old listener before setting the new one leaves a single
                            // AdColony reward listener in place.
                            AdColony.removeRewardListener();
                            AdColony.setRewardListener(new AdColonyRewardListener() {
                                @Override
                                public void onReward(AdColonyReward adColonyReward) {
                                    Log.e("colon", "show video 2");
                                    // notAdmob is set first so the later dismiss callback returns
                                    // early. success() then decides between starting the server
                                    // request and showing the CompleteVideo toast.
                                    notAdmob = true;
                                    alerta.dismiss();
                                    if (adColonyReward.success()) {
                                        try {
                                            uigetServer get = new uigetServer(key, ctx, Expiration, Location);
                                            get.setHostCDN(cdnHost);
                                            get.SetDNSKey(DNSKEY);
                                            DialogProgress dialog = new DialogProgress(activity, ctx, get);
                                            dialog.setMessage(ctx.getString(R.string.less));
                                            dialog.execute();
                                        } catch (Exception e) {
                                            ShowToasMessage(e.getMessage());
                                        }
                                    } else {
                                        errorMessage = nativo.getString(ctx, R.string.CompleteVideo);
                                        ShowToasMessage(errorMessage);
                                    }
                                }
                            });
                        }
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // If the activity is finishing or destroyed, nothing is shown and the
                        // progress dialog is left as it is. A null activity does not stop this
                        // path.
                        if(activity != null && (activity.isFinishing() || activity.isDestroyed())){
                            return;
                        }
                        alerta.dismiss();
                        String errorstring = "";
                        try {
                            // If reading the message throws, errorstring stays empty and the toast
                            // ends with "ERROR VIDEO: " alone.
                            errorstring = loadAdError.zzb().getString("Message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        errorMessage = nativo.getString(ctx, R.string.tryinter) + " ERROR VIDEO: " + errorstring;
                        ShowToasMessage(errorMessage);
                        // This runs only if the user accepts the AlertApproval prompt. It starts
                        // AlertIntersital through DialogProgress with the same key, expiry,
                        // location, CDN host and DNS key.
                        IAfterApproval approval = new IAfterApproval() {
                            @Override
                            public void Approved() {

                                AlertIntersital power = new AlertIntersital(key, activity
                                        , ctx, Expiration, Location);
                                power.setCDNhost(cdnHost);
                                power.setDNSKEY(DNSKEY);
                                DialogProgress dialog = new DialogProgress(activity, ctx, power);
                                dialog.setMessage(activity.getString(R.string.considereporfavor));
                                dialog.execute();
                            }

                        };
                        AlertApproval alertApproval = new AlertApproval(ctx, approval, ctx.getString(R.string.tryinter)
                                , ctx.getResources().getString(R.string.approvalTitleInter));
                        alertApproval.requestAction();
                    }
                });
    }

    /**
     * Shows a long toast on ctx; every message this class shows goes through here.
     */
    private void ShowToasMessage(String Message) {
        Toast.makeText(ctx, Message, Toast.LENGTH_LONG).show();
    }
}
