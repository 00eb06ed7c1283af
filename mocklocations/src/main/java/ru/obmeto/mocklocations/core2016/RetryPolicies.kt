/*
 * Retries a billing task until the BillingClient is connected, waiting longer before each new
 * attempt. taskExecutionRetryPolicy and resetConnectionRetryPolicyCounter share retryCounter,
 * which is process-wide state held in this object.
 */
package ru.obmeto.mocklocations.core2016

import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient

/**
 * Повторы задач BillingRepository: задача выполняется сразу, если клиент подключен, иначе
 * запускается подключение и задача повторяется позже, не больше MAX_RETRY раз подряд.
 * Счётчик сбрасывается после успешного подключения.
 */
object RetryPolicies {
    private const val MAX_RETRY = 5
    private const val BASE_DELAY_MS = 1000L
    private var retryCounter = 0

    fun resetConnectionRetryPolicyCounter() {
        retryCounter = 0
    }

    fun taskExecutionRetryPolicy(
        billingClient: BillingClient,
        listener: BillingRepository,
        task: () -> Unit
    ) {
        if (billingClient.isReady) {
            task()
            return
        }
        // Once five attempts have run without a reset, the task is dropped and the caller is not
        // told.
        if (retryCounter >= MAX_RETRY) return
        retryCounter++
        billingClient.startConnection(listener)
        // Задача ждёт на главном потоке: BillingRepository меняет LiveData через value
        Handler(Looper.getMainLooper()).postDelayed({
            // The delay is BASE_DELAY_MS times the counter after it was incremented, so the
            // attempts wait 1 s, 2 s and so on up to 5 s, 15 s in total.
            taskExecutionRetryPolicy(billingClient, listener, task)
        }, BASE_DELAY_MS * retryCounter)
    }
}
