/*
 * Checks how ad loading interacts with connecting and with returning to the app, using Start to
 * launch the app and settle background work. The first test runs with no ad fill: the banner must
 * stay empty, and a connect event must still end with the wait dialog closed. The second test
 * fills loads on demand and follows the app-open ad through pause, stop and restart. Preference
 * files record when an ad was shown, and the assertions read their time entries.
 */
package ixveto.com.socksip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import ixveto.com.socksip.utils.AdsOpenManager;
import ixveto.com.socksip.utils.MessageEvent;
import ixveto.com.socksip.utils.constants;

/** Ads around the jobs: banner, interstitial after connect, app-open ad on return, paced by isValidT. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static String time(Context context, String prefs) {
        // An empty string means no ad has been recorded as shown in that preference file.
        return context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString("time", "");
    }

    /**
     * Both are reset after every test so that test order does not matter; a leftover ad or loading
     * flag would change what the next test's resume does.
     */
    @After
    public void forgetTheLoadedAd() {
        // these statics outlive the test in this JVM
        MainActivity.openAd = null;
        AdsOpenManager.isLoadingAd = false;
    }

    @Test
    public void withNoFillTheBannerStaysEmptyAndConnectingGoesOn() throws Exception {
        Activity activity = Start.launch();
        ViewGroup adsense = activity.findViewById(R.id.adsense);
        assertTrue(adsense.getChildAt(0) instanceof AdView);
        // An AdView with no children has had no ad rendered into it.
        assertEquals(0, ((AdView) adsense.getChildAt(0)).getChildCount());

        // This event is what leads to the interstitial; with no fill, the connect flow must still
        // finish.
        EventBus.getDefault().post(new MessageEvent("", constants.BUS_CONNECTED));
        Start.settle(activity);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertFalse(wait.isShowing());
        // No time stored in this file means no interstitial was shown.
        assertEquals("", time(activity, "ad_settings_v1"));
        assertEquals("Start", ((TextView) activity.findViewById(R.id.estado)).getText().toString());
    }

    @Test
    public void theAppOpenAdShowsOnReturnAndNotAgainWithinItsGap() throws Exception {
        // started as Start.launch does, keeping MainActivity's controller to leave and come back
        Intent intent = Start.settle(Robolectric.buildActivity(SplashScreen.class).setup().get());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Start.settle(main.get());

        // Only the next ad request is filled, and the pause and resume that follow give the app a
        // chance to make that request.
        MobileAds.fillNextLoad();
        main.pause().resume();
        Start.settle(main.get());
        assertNotNull(MainActivity.openAd);

        // back from another app: the ad shows; the one fetched after it is kept for later
        main.pause().stop().restart().resume();
        // Filled again so that the reload after the ad is shown succeeds, which the non-null
        // openAd below confirms.
        MobileAds.fillNextLoad();
        Start.settle(main.get());
        String shownAt = time(main.get(), "ad_settings_v3");
        assertFalse(shownAt.isEmpty());
        assertNotNull(MainActivity.openAd);

        main.pause().stop().restart().resume();
        Start.settle(main.get());
        // This second return falls inside the gap that isValidT enforces, so the stored show time
        // is unchanged and the loaded ad is still kept.
        assertEquals(shownAt, time(main.get(), "ad_settings_v3"));
        assertNotNull(MainActivity.openAd);
    }
}
