// Stand-in for Play Billing's BillingClient (com.android.billingclient 3.x, not served here), the
// members core2016/BillingRepository.kt and the billing-ktx stand-in call. There is no store here:
// it connects, offers nothing and owns nothing. Only a test's own call fills TEST_SKU_DETAILS (what
// the store offers) or TEST_PURCHASES (what the user has bought). Answers arrive on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {
    /**
     * Test hook: the products the store offers. Empty unless a test adds some.
     */
    public static final List<SkuDetails> TEST_SKU_DETAILS = new CopyOnWriteArrayList<>();
    /**
     * Test hook: the purchases the user owns; a billing flow for one of their SKUs answers with it.
     * Empty unless a test adds some.
     */
    public static final List<Purchase> TEST_PURCHASES = new CopyOnWriteArrayList<>();

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private volatile boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here; the real builder keeps it to bind to the Play Store billing
        // service.
        return new Builder();
    }

    public boolean isReady() {
        return mReady;
    }

    public void startConnection(final BillingClientStateListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
                // Always OK on the next main-loop turn here; the real client binds to the Play
                // Store and can report BILLING_UNAVAILABLE or a disconnect.
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        mReady = false;
    }

    /**
     * Null purchases while not connected.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(mReady ? new ArrayList<>(TEST_PURCHASES) : null);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails skuDetails : TEST_SKU_DETAILS) {
            if (params.getSkusList().contains(skuDetails.getSku())) {
                found.add(skuDetails);
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
            }
        });
    }

    /**
     * Nothing can be paid here: the flow answers with the test's purchase of that SKU, else the
     * user cancelled.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase bought = null;
        for (Purchase purchase : TEST_PURCHASES) {
            if (purchase.getSku().equals(params.getSkuDetails().getSku())) {
                bought = purchase;
            }
        }
        final List<Purchase> purchases = bought == null ? null : Collections.singletonList(bought);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onPurchasesUpdated(new BillingResult(purchases == null
                        ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK), purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final int responseCode = findPurchase(params.getPurchaseToken()) == null
                ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(new BillingResult(responseCode));
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        Purchase purchase = findPurchase(params.getPurchaseToken());
        final int responseCode = purchase != null && TEST_PURCHASES.remove(purchase)
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(new BillingResult(responseCode), params.getPurchaseToken());
            }
        });
    }

    private Purchase findPurchase(String purchaseToken) {
        for (Purchase purchase : TEST_PURCHASES) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            // Does nothing here; in the real 3.x builder this sets a flag without which build
            // throws.
            return this;
        }

        public BillingClient build() {
            // No check here that a listener was set, unlike the real build, which throws
            // IllegalArgumentException without one.
            return new BillingClient(mListener);
        }
    }
}
