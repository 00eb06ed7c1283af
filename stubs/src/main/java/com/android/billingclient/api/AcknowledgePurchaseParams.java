// Stand-in for Play Billing's AcknowledgePurchaseParams (com.android.billingclient 3.x, not served here): the
// token of the purchase BillingRepository.kt acknowledges.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    private final String mPurchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        mPurchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static class Builder {
        private String mPurchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            mPurchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            // A token that was never set stays null here, whereas Play Billing's build throws
            // IllegalArgumentException.
            return new AcknowledgePurchaseParams(mPurchaseToken);
        }
    }
}
