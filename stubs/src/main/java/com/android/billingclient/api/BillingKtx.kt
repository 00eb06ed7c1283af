// Stand-in for billing-ktx's suspend extensions (com.android.billingclient 3.x, not served here)
// that core2016/BillingRepository.kt calls: each waits for the BillingClient stand-in's answer.
package com.android.billingclient.api

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult =
    suspendCoroutine { continuation ->
        acknowledgePurchase(params) { billingResult -> continuation.resume(billingResult) }
    }

suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult =
    suspendCoroutine { continuation ->
        consumeAsync(params) { billingResult, purchaseToken ->
            continuation.resume(ConsumeResult(billingResult, purchaseToken))
        }
    }
