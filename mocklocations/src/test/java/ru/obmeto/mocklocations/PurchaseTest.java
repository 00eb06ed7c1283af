/*
 * Drives the purchase, donation and rating screens end to end under Robolectric. Each test fills
 * the static offer, purchase and Remote Config maps read by BillingClient and
 * FirebaseRemoteConfig, clicks through the real activities with Screens, and checks what Files
 * stored and what the UI shows. setUp clears the BillingRepository singleton and offers the full
 * version. tearDown empties all three maps, so no test inherits another's store. The full-version
 * test shows a paid purchase being refused while allowed_tokens is absent and accepted once it
 * lists the token's length.
 */
package ru.obmeto.mocklocations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import ru.obmeto.mocklocations.core2016.BillingRepository;
import ru.obmeto.mocklocations.ui.DonateActivity;
import ru.obmeto.mocklocations.ui.ThankYouPurchaseActivity;

/**
 * The full version, donations and rating. The store (the billing stand-in) sells what a test puts
 * on offer and hands over what the test has paid for; the test also plays the Remote Config
 * console that publishes the purchase-token lengths Proverka accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private static final String FULL = "ru.obmeto.full_version_app";
    private static final String TOKEN = "kmplhgbkpfmjjedcmobgmhmb.AO-J1OzXq2yqVvYQy8wq1cTPUVd3u8kXqKsf0gYz";

    private Application app;
    private Files files;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        files = new Files(app);
        // Written with commit(), which is synchronous, so the value is stored before any screen
        // reads the preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MapSource", "2").commit();
        // a new process: no billing connection yet
        ReflectionHelpers.setStaticField(BillingRepository.class, "INSTANCE", null);
        // Every test offers the full version. Micros are the price times one million, so $2.99 is
        // 2990000.
        BillingClient.TEST_SKU_DETAILS.add(sku(FULL, "$2.99", 2990000));
    }

    @After
    public void tearDown() {
        BillingClient.TEST_SKU_DETAILS.clear();
        BillingClient.TEST_PURCHASES.clear();
        FirebaseRemoteConfig.TEST_VALUES.clear();
    }

    /**
     * Builds the JSON that SkuDetails parses. The title repeats the product id, and price and
     * price_amount_micros must tell the same amount, e.g. "$0.99" with 990000.
     */
    private static SkuDetails sku(String id, String price, long micros) throws Exception {
        return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"price\":\"" + price
                + "\",\"price_amount_micros\":" + micros + ",\"price_currency_code\":\"USD\",\"title\":\"" + id + "\"}");
    }

    /**
     * Every purchase built here shares one orderId and starts with acknowledged false; only the
     * product id and token differ between calls.
     */
    private static Purchase purchase(String id, String token) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.3345-1122-3344-55667\",\"packageName\":\"ru.obmeto.mocklocations\","
                + "\"productId\":\"" + id + "\",\"purchaseTime\":1700000000000,\"purchaseToken\":\"" + token
                + "\",\"acknowledged\":false}", "signature");
    }

    /**
     * Reaches ManualControlActivity the way a user does and starts it from the intent MainActivity
     * really fired, so the test fails if that button stops opening it.
     */
    private static ManualControlActivity manual() {
        MainActivity main = Screens.launch();
        main.findViewById(R.id.fca_bt_start_manualcontrol_activity_mc).performClick();
        return Screens.start(ManualControlActivity.class, Screens.opened(main, ManualControlActivity.class));
    }

    @Test
    public void boughtFullVersionIsCheckedThenThanked() throws Exception {
        ManualControlActivity manual = manual();
        shadowOf(manual).clickMenuItem(R.id.bay_full_ver);
        PurchaseActivity purchase = Screens.start(PurchaseActivity.class, Screens.opened(manual, PurchaseActivity.class));
        assertEquals(app.getString(R.string.purchase_full_version),
                ((TextView) purchase.findViewById(R.id.purchase_text)).getText().toString());

        // paid, but the console publishes no token length yet: refused
        BillingClient.TEST_PURCHASES.add(purchase(FULL, TOKEN));
        purchase.findViewById(R.id.purchase_buy_button).performClick();
        Screens.idle();
        assertFalse(purchase.isFinishing());
        assertEquals(0, files.GetIsFullVersion());
        assertEquals(Boolean.TRUE, BillingRepository.Companion.getInstance(app).getPurchaseErrorEvent().getValue());

        // The allowed lengths are comma-separated, and 100 comes first. A match must therefore be
        // found at any position, here the second.
        FirebaseRemoteConfig.TEST_VALUES.put("allowed_tokens", "100," + TOKEN.length());
        purchase.findViewById(R.id.purchase_buy_button).performClick();
        Screens.idle();
        assertTrue(purchase.isFinishing());
        assertEquals(1, files.GetIsFullVersion());
        // A second check: a fresh AppInfo loaded with getFromSD must also carry the flag, not just
        // Files.
        Files.AppInfo appInfo = files.new AppInfo();
        appInfo.getFromSD();
        assertEquals(1, appInfo.getIsFulVersion());

        ThankYouPurchaseActivity thanks = Screens.start(ThankYouPurchaseActivity.class,
                Screens.opened(purchase, ThankYouPurchaseActivity.class));
        thanks.findViewById(R.id.thank_you_purchase_ok_bt).performClick();
        assertTrue(thanks.isFinishing());
        Screens.opened(thanks, MainActivity.class);
        // the full version offers donations instead of the purchase
        manual.invalidateOptionsMenu();
        // invalidateOptionsMenu only schedules the rebuild, so idling lets the menu reflect the
        // new flag before its items are read.
        Screens.idle();
        Toolbar bar = manual.findViewById(androidx.appcompat.R.id.action_bar);
        assertTrue(bar.getMenu().findItem(R.id.donate_button).isVisible());
        assertFalse(bar.getMenu().findItem(R.id.bay_full_ver).isVisible());
    }

    @Test
    public void donateWhileOwningTheFullVersion() throws Exception {
        // bought before; this run of the app has not asked the store yet
        files.SaveIsFullVersion(1);
        BillingClient.TEST_PURCHASES.add(purchase(FULL, TOKEN));
        // The donations are offered in descending order, yet the seek bar starts at $0.99 and has
        // max 1. The screen therefore puts the cheaper one at position 0 and shows only the two
        // donations, not the full version from setUp.
        BillingClient.TEST_SKU_DETAILS.add(sku("ru.obmeto.mocklocations.donate.2", "$1.99", 1990000));
        BillingClient.TEST_SKU_DETAILS.add(sku("ru.obmeto.mocklocations.donate.1", "$0.99", 990000));
        ManualControlActivity manual = manual();
        shadowOf(manual).clickMenuItem(R.id.donate_button);
        DonateActivity donate = Screens.start(DonateActivity.class, Screens.opened(manual, DonateActivity.class));
        TextView price = donate.findViewById(R.id.donate_price_text_view);
        SeekBar amount = donate.findViewById(R.id.donate_seek_bar);
        assertEquals(View.VISIBLE, amount.getVisibility());
        assertEquals(1, amount.getMax());
        assertEquals("$0.99", price.getText().toString());
        amount.setProgress(1);
        assertEquals("$1.99", price.getText().toString());

        // not paid: the store answers "cancelled", no thanks
        donate.findViewById(R.id.button_donate).performClick();
        // The store has no purchase for donate.2 yet, so its answer carries nothing to thank for.
        Screens.idle();
        assertEquals(View.GONE, donate.findViewById(R.id.donate_thanks_layout).getVisibility());

        Purchase paid = purchase("ru.obmeto.mocklocations.donate.2", "donate-token-1");
        BillingClient.TEST_PURCHASES.add(paid);
        donate.findViewById(R.id.button_donate).performClick();
        Screens.idle();
        assertEquals(View.VISIBLE, donate.findViewById(R.id.donate_thanks_layout).getVisibility());
        // consumed, so it can be given again
        Screens.waitFor(() -> !BillingClient.TEST_PURCHASES.contains(paid));
        donate.findViewById(R.id.button_donate_ok).performClick();
        assertTrue(donate.isFinishing());
        // Donating and consuming the donation leave the owned full version as it was.
        assertEquals(1, files.GetIsFullVersion());
    }

    @Test
    public void rateOpensTheStorePage() {
        MainActivity main = Screens.launch();
        shadowOf(main).clickMenuItem(R.id.rate_button);
        RateActivity rate = Screens.start(RateActivity.class, Screens.opened(main, RateActivity.class));
        // The next started intent is the one RateActivity fired: a VIEW of this package's store
        // page, sent before RateActivity finishes itself.
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=ru.obmeto.mocklocations"), store.getData());
        assertTrue(rate.isFinishing());
    }
}
