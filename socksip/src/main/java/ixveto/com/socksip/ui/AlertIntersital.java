/*
 * Shows a rewarded interstitial ad as the gate to fetching servers. InBackground posts the ad load
 * to the UI thread and blocks its own thread on a queue until a load callback reports success or
 * failure, leaving the outcome in STATE. InForeground then either shows an error toast or shows
 * the ad, and a reward earned during it leads, once the ad is dismissed, to a server fetch through
 * uigetServer run inside DialogProgress. setDNSKEY and setCDNhost must be called before that
 * dismissal, since GetServers passes those values on.
 */
package ixveto.com.socksip.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import ixveto.com.socksip.R;
import ixveto.com.socksip.utils.AlertInterface;
import ixveto.com.socksip.utils.nativo;

public class AlertIntersital extends AdListener implements AlertInterface {

    private String key;
    private Context ctx;
    private Activity activity;
    private Long Expiration;
    private int ERROR_LOADGIN_INTERSITIAL=2;
    private int SUCESSFULLY=1;
    /**
     * 0 until a load finishes, then SUCESSFULLY or ERROR_LOADGIN_INTERSITIAL; InForeground does
     * nothing while it is 0.
     */
    private int STATE;
    private RewardedInterstitialAd mIntersitialAD;
    private String Location;
    /**
     * Set only by the reward callback and never cleared after construction, so a reward earned
     * once in an instance stays counted.
     */
    private boolean seeIntersital;
    private String CDNhost;
    private String DNSKEY;

    public AlertIntersital(String key, Activity act , Context ctx, Long Expiration, String Location){
        this.key=key;
        this.ctx=ctx;
        this.activity=act;
        this.Expiration=Expiration;
        this.Location=Location;
        STATE=0;
        seeIntersital=false;
    }

    public void setDNSKEY(String key){
        this.DNSKEY=key;
    }

    public void setCDNhost(String Host){
        this.CDNhost=Host;
    }


    @Override
    public void InBackground() {
        mIntersitialAD=null;
        // Queue that hands the load result back to this thread.
        final BlockingQueue<Byte> adResult = new LinkedBlockingQueue<>();
        // Run the operations to load an ad on the UI thread.
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        String ADMOB_AD_UNIT_ID="ca-app-pub-0000000000000000/0000000000";
                        AdRequest adRequest=new AdRequest.Builder().build();
                        RewardedInterstitialAd.load(ctx, ADMOB_AD_UNIT_ID, adRequest, new RewardedInterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                                super.onAdLoaded(rewardedInterstitialAd);
                                // STATE and the ad are assigned before put, so the waiting thread
                                // sees them once take returns.
                                STATE=SUCESSFULLY;
                                mIntersitialAD=rewardedInterstitialAd;
                                try {
                                    adResult.put((byte)1);
                                }catch (Exception e){}
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                STATE=ERROR_LOADGIN_INTERSITIAL;
                                try {
                                    adResult.put((byte)2);
                                }catch (Exception e){}
                            }
                        });
                    }});


        // Wait for the result.
        try {
            // Must run off the UI thread: the callbacks that fill the queue run on the UI thread,
            // which this call would otherwise block.
            adResult.take();
        } catch (Exception ex) {
            // An interrupted wait is treated as a failed load, so InForeground shows the failure
            // toast.
            STATE=ERROR_LOADGIN_INTERSITIAL;
        }
    }

    private void GetServers()
    {
        // Combines the constructor's key, expiration and location with the CDN host and DNS key
        // from the setters; a setter that was never called passes null.
        uigetServer getser =new uigetServer(key,ctx,Expiration,Location);
        getser.setHostCDN(CDNhost);
        getser.SetDNSKey(DNSKEY);
        DialogProgress dpro=new DialogProgress(activity,ctx,getser);
        dpro.setMessage(ctx.getString(R.string.less));
        dpro.execute();
    }

    @Override
    public void InForeground() {
        if(STATE==ERROR_LOADGIN_INTERSITIAL){
            ShowToasMessage("Fail intersitial, try again later ");
        }else if(STATE==SUCESSFULLY){
            // Only dismissal has its own logic; the other overrides just call the base class.
            mIntersitialAD.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Servers are fetched only if the reward callback fired; otherwise the user is
                    // told to finish the video.
                    if(seeIntersital){
                        //obtener los servidores...
                        try {
                            GetServers();
                        }catch (Exception e){
                            ShowToasMessage(e.getMessage());
                        }
                    }else {
                        String msg= nativo.getString(ctx, R.string.CompleteVideo);
                        ShowToasMessage(msg);
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    //SE MUESTRA EL INTRESITIAL.
                }
            });
            // The reward listener only sets the flag; the fetch itself waits for dismissal in the
            // callback above.
            mIntersitialAD.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    seeIntersital=true;

                }
            });


        }
    }

    private void ShowToasMessage(String msg)
    {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

}
