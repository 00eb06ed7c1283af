// Stand-in for Play Billing's BillingResult (com.android.billingclient 3.x, not served here): the
// response code and debug message that BillingRepository.kt reads.
package com.android.billingclient.api;

public class BillingResult {
    private final int mResponseCode;

    BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    /**
     * Always empty here, unlike Play Billing, whose debug message is the one the result was built
     * with.
     */
    public String getDebugMessage() {
        return "";
    }

    @Override
    public String toString() {
        return "BillingResult " + mResponseCode;
    }
}
