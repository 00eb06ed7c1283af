// Stand-in for Play Billing's SkuDetails (com.android.billingclient 3.x, not served here): a product
// read from its JSON (productId, price, price_amount_micros), the members BillingRepository.kt and
// ui/DonateActivity.kt call. The store offers one only when a test adds it (see BillingClient).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String mOriginalJson;
    private final JSONObject mParsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mOriginalJson = jsonSkuDetails;
        mParsedJson = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return mParsedJson.optString("productId");
    }

    public String getPrice() {
        return mParsedJson.optString("price");
    }

    public long getPriceAmountMicros() {
        return mParsedJson.optLong("price_amount_micros");
    }

    @Override
    public String toString() {
        return "SkuDetails " + mOriginalJson;
    }
}
