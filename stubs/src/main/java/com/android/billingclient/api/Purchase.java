// Stand-in for Play Billing's Purchase (com.android.billingclient 3.x, not served here): a purchase
// read from its JSON (productId, purchaseToken, orderId, purchaseState, acknowledged), the members
// BillingRepository.kt, Proverka and the screens call. Only a test makes one (see BillingClient).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String mOriginalJson;
    private final JSONObject mParsedJson;

    /**
     * The signature argument is dropped here, unlike Play Billing, whose Purchase keeps it for
     * getSignature.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mParsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return mParsedJson.optString("productId");
    }

    public String getPurchaseToken() {
        return mParsedJson.optString("purchaseToken");
    }

    public String getOrderId() {
        return mParsedJson.optString("orderId");
    }

    public int getPurchaseState() {
        return mParsedJson.optInt("purchaseState", PurchaseState.PURCHASED);
    }

    public boolean isAcknowledged() {
        return mParsedJson.optBoolean("acknowledged", false);
    }

    @Override
    public String toString() {
        return "Purchase " + mOriginalJson;
    }

    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public static class PurchasesResult {
        private final List<Purchase> mPurchaseList;

        PurchasesResult(List<Purchase> purchaseList) {
            mPurchaseList = purchaseList;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchaseList;
        }
    }
}
