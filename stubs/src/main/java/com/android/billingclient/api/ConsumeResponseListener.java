// Stand-in for Play Billing's ConsumeResponseListener (com.android.billingclient 3.x, not served
// here).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
