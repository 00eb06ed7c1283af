/*
 * Gives a test a user who owns the full version by going through the app's real restore path
 * instead of writing the flag directly. restorePurchase registers one acknowledged purchase and an
 * allowed token length, clicks the restore item in ManualControlActivity, and drains the main
 * looper. It then checks that Files reports the full version. after() empties both static maps, so
 * the next test starts with no purchase.
 */
package ru.obmeto.mocklocations;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONException;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A user who bought the full version: {@link #restorePurchase()} puts the purchase in the billing
 * stand-in, publishes its token length in Remote Config as the console would ("allowed_tokens",
 * which core2016/Proverka checks) and restores purchases from the manual control menu, so the
 * app's own DownloadPurchase and BillingRepository save the full version. Use it as a @Rule: it
 * takes the purchase and the published value away after the test.
 */
public class PaidUser extends ExternalResource {
    private static final String FULL_VERSION_SKU = "ru.obmeto.full_version_app";
    private static final String TOKEN = "paid-user-token-0123456789";

    public void restorePurchase() throws JSONException {
        BillingClient.TEST_PURCHASES.add(new Purchase("{\"productId\":\"" + FULL_VERSION_SKU
                + "\",\"purchaseToken\":\"" + TOKEN + "\",\"orderId\":\"GPA.0000-0000\","
                + "\"purchaseState\":1,\"acknowledged\":true}", "signature"));
        // The value is the token's length written as a decimal string: this 26-character token
        // publishes "26", and changing TOKEN keeps the two in step.
        FirebaseRemoteConfig.TEST_VALUES.put("allowed_tokens", "" + TOKEN.length());

        ActivityController<ManualControlActivity> manual = Robolectric.buildActivity(ManualControlActivity.class).setup();
        shadowOf(manual.get()).clickMenuItem(R.id.menu_restore_purchases);
        // The restore answers are queued on the main looper, so without idling them the assertion
        // below would still read 0.
        shadowOf(Looper.getMainLooper()).idle();
        manual.pause().stop().destroy();
        assertEquals(1, new Files(RuntimeEnvironment.getApplication()).GetIsFullVersion());
    }

    @Override
    protected void after() {
        BillingClient.TEST_PURCHASES.clear();
        FirebaseRemoteConfig.TEST_VALUES.clear();
    }
}
