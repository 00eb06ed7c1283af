/*
 * Wraps one Play Billing client for the whole app: it builds and connects the client, and after a
 * successful setup it loads the in-app product details and the purchases the user already owns.
 * Product details go into skuDetails, and donateSkuDetails derives from it a price-sorted donation
 * list and a default chosen item. Both owned and newly bought purchases pass through
 * handleIfItHasFullVersion, which checks the full-version purchase with mProverka and reports the
 * result to the listener and to fullVersionPurchase. Donation purchases are consumed so they can
 * be bought again, and failed purchases raise purchaseErrorEvent. startWork must run first, since
 * it creates mProverka before the connection whose setup reads it.
 */
package ru.obmeto.mocklocations.core2016

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Репозиторий для Google Play
 *
 * В задачу данного репозитория инкапсулировать загрузки данных из Google Play, такие как:
 *  -   Покупки
 *  -  Запросы информации о SKU
 *
 *  Это паттерн Singleton
 */
class BillingRepository private constructor(private val application: Application) :
    PurchasesUpdatedListener, BillingClientStateListener, ConsumeResponseListener,
    SkuDetailsResponseListener {
    /**
     * Created only in startWork; any purchase handling that reaches it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mProverka: Proverka

    /**
     * Called once per handleIfItHasFullVersion run: true with the purchase when the check passes,
     * false with the purchase when it fails, false with null when no full-version purchase is
     * present.
     */
    interface OnLoadFullVersionListener {

        fun onLoadFullVersion(isFullVersion: Boolean, purchase: Purchase?)

    }

    fun setOnLoadFullVersionListener(onloadFullVersionListener: OnLoadFullVersionListener) {
        mOnLoadFullVersionLisener = onloadFullVersionListener
    }

    /**
     * Holds a single listener, so setting a new one replaces the old; it stays null-safe because
     * every call uses ?.
     */
    var mOnLoadFullVersionLisener: OnLoadFullVersionListener? = null

    /**
     * SkuDetails для предметов, доступных для покупки
     */
    val skuDetails = MutableLiveData<List<SkuDetails>>()
    val ownedPurchases = MutableLiveData<HashSet<Purchase>>()
    val currentSkuDetails = MutableLiveData<SkuDetails>()
    val donatePurchasedEvent = MutableLiveData<Boolean>()

    /**
     * Set to true by onErrorDuePurchase; observers call purchaseErrorEventComplete to put it back
     * to false so the same error is not handled twice.
     */
    val purchaseErrorEvent = MutableLiveData<Boolean>()

    fun purchaseErrorEventComplete() {
        purchaseErrorEvent.value = false
    }


    /**
     * Filled by onSkuListLoaded and null until details arrive, in which case buyFullVersion does
     * nothing.
     */
    var fullVersionSkuDetails: SkuDetails? = null


    /**
     * INAPP_SKUS is the list requested in onBillingSetupFinished; DONATE_SKUS decides which
     * details are shown as donations and which purchases get consumed.
     */
    private object GameSku {
        const val DONATE_1 = "ru.obmeto.mocklocations.donate.1"
        const val DONATE_2 = "ru.obmeto.mocklocations.donate.2"
        const val DONATE_3 = "ru.obmeto.mocklocations.donate.3"
        const val DONATE_4 = "ru.obmeto.mocklocations.donate.4"

        const val FULL_VERSION = "ru.obmeto.full_version_app"

        val INAPP_SKUS = listOf(
            DONATE_1, DONATE_2, DONATE_3, DONATE_4,
            FULL_VERSION
        )

        val DONATE_SKUS = listOf(
            DONATE_1, DONATE_2, DONATE_3, DONATE_4
        )
    }


    /**
     * Assigned in instantiateAndConnectToPlayBillingService, so every method using it needs
     * startDataSourceConnections to have run first.
     */
    private lateinit var playStoreBillingClient: BillingClient


    fun setCurrentSkuDetails(skuDetails: SkuDetails) {
        currentSkuDetails.value = skuDetails
    }

    /**
     * Recomputed whenever skuDetails changes while observed. Example: details for donate.1 at
     * 199000000 micros, donate.2 at 99000000 micros and the full version give [donate.2,
     * donate.1]; the full version is dropped, and donate.2 becomes current if nothing was chosen
     * yet.
     */
    val donateSkuDetails: LiveData<List<SkuDetails>> =
        Transformations.map(skuDetails) {
            val skusWithSkuDetails = ArrayList<SkuDetails>()
            it?.forEach { skuDetail ->
                if (GameSku.DONATE_SKUS.contains(skuDetail.sku)) {
                    skusWithSkuDetails.add(skuDetail)
                }
            }
            if (skusWithSkuDetails.size > 1) {
                //  Sort ascending
                skusWithSkuDetails.sortBy { sku ->
                    sku.priceAmountMicros
                }
            }
            // Если currentSkuDetails пустое то выберем самый дешёвый SKU
            if (currentSkuDetails.value == null) {
                // The empty check avoids an index error when no donation details came back.
                if (skusWithSkuDetails.isNotEmpty()) {
                    setCurrentSkuDetails(
                        skusWithSkuDetails[0]
                    )
                }
            }
            skusWithSkuDetails
        }


    /**
     * Set only when the full-version purchase passes mProverka.checkOld.
     */
    val fullVersionPurchase = MutableLiveData<Purchase>()

    val newFullVersionPurchaseEvent = MutableLiveData<Boolean>()

    fun newFullVersionPurchaseEventComplete() {
        newFullVersionPurchaseEvent.value = false
    }


    /**
     * Функция - заглушка.У нас не подписки
     */
    val acknowledgePurchaseResponseListener = AcknowledgePurchaseResponseListener {
        L.d(
            "Покупка подтверждена response code=${it.responseCode}\n" +
                    " debugMessage=${it.debugMessage}"
        )
    }

    /**
     * Переходим в IO поток Акнувледджим покупку и чекаем результат
     */
    private fun acknowleagePurchase(purchase: Purchase) {
        L.d("Запустили проверку покупки")

        // Purchases in any other state, such as pending, are skipped without acknowledging.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                //  Переходим в IO Поток получаем результат
                GlobalScope.launch {
                    val acknowledgePurchaseParamsBuilder =
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                    val acknowledgePurchaseResult = withContext(Dispatchers.IO) {
                        playStoreBillingClient.acknowledgePurchase(
                            acknowledgePurchaseParamsBuilder.build()
                        )
                    }
                    L.d(
                        "Покупка подтверждена response code=${acknowledgePurchaseResult.responseCode}\n" +
                                " debugMessage=${acknowledgePurchaseResult.debugMessage}"
                    )
                }
            } else {
                L.d("Покупка уже была подтверждена раньше ${purchase.sku} ${purchase.orderId}")
            }
        }
    }

    private fun acknowleagePurchase(purchases: List<Purchase>) {
        purchases.forEach { purchase ->
            acknowleagePurchase(purchase)
        }
    }


    //  чекаем что наш клиент подключен к PlayStore, если нет - подключаем и возвращаем true
    private fun connectToPlayBillingService(): Boolean {
        L.d("connectToPlayBillingService")
        // Returns true when a new connection was started, which later ends in
        // onBillingSetupFinished, and false when the client was already ready.
        if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
            return true
        }
        return false
    }

    private fun consumePurchase(purchase: Purchase) {
        //  потребляем покупку
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        // The consume runs in the background; when the client is not ready the purchase is left
        // unconsumed, and the consume result is not checked.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                if (!playStoreBillingClient.isReady) {
                    // любой метод который мы захотим вызвать для PlayBillingClient должен
                    // подразумевать, что закончено подключение
                    return@withContext
                }
                playStoreBillingClient.consumePurchase(consumeParams)
                L.d("Сделали потребление покупки ${purchase.sku}")
            }
        }
    }

    private fun getFullVersionSku(skuDetailsList: List<SkuDetails>?): SkuDetails? {
        // Returns null for a null list or no match; if several entries carry the full-version id,
        // the last one is used.
        return skuDetailsList?.lastOrNull { it.sku == GameSku.FULL_VERSION }
    }


    /**
     * Stops at the first full-version purchase and returns whether it passed the check. Example:
     * [donate.1, full] skips donate.1, acknowledges full and reports checkOld's answer; any
     * purchases after it are not looked at.
     */
    private fun handleIfItHasFullVersion(purchases: List<Purchase>): Boolean {
        purchases.forEach { purchase ->
            if (purchase.sku == GameSku.FULL_VERSION) {
                //  пока чекаем все покупки пусть подтверждаются
                acknowleagePurchase(purchase)
                //нашли искомую фулл версию Проверим что она не токсичная

                return if (mProverka.checkOld(purchase)) {
                    // LiveData.value may only be set on the main thread, so callers of this method
                    // must run there.
                    fullVersionPurchase.value = purchase
                    mOnLoadFullVersionLisener?.onLoadFullVersion(true, purchase)
                    true
                } else {
                    onErrorDuePurchase()
                    L.d("Нашли что покупка фейковая в Billing Repository")
                    mOnLoadFullVersionLisener?.onLoadFullVersion(false, purchase)
                    false
                }
            }
        }
        mOnLoadFullVersionLisener?.onLoadFullVersion(false, null)
        return false
    }

    private fun instantiateAndConnectToPlayBillingService() {
        // The repository itself is the purchases listener, so purchase results arrive in
        // onPurchasesUpdated. Each call builds a new client and replaces the field without ending
        // the previous client.
        playStoreBillingClient =
            BillingClient.newBuilder(application.applicationContext).apply {
                setListener(this@BillingRepository)
                enablePendingPurchases()
            }.build()
        connectToPlayBillingService()
    }

    private fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) {
        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        // The launch result is not inspected here; the outcome of the purchase arrives through
        // onPurchasesUpdated.
        RetryPolicies.taskExecutionRetryPolicy(playStoreBillingClient, this@BillingRepository) {
            playStoreBillingClient.launchBillingFlow(
                activity, flowParams
            )
        }
    }

    private fun onErrorDuePurchase() {
        purchaseErrorEvent.value = true
    }

    internal fun onOwnedPurchasesLoaded(purchasesResult: List<Purchase>) {
        // The accept/reject result is delivered through the listener and LiveData; the returned
        // Boolean is dropped.
        handleIfItHasFullVersion(purchasesResult)
    }

    private fun onPurchased(purchases: List<Purchase>) {
        // The full version is checked first; then each donation purchase is consumed and raises
        // donatePurchasedEvent, while the full version is never consumed.
        handleIfItHasFullVersion(purchases)
        purchases.forEach {
            L.d("Купили $it")
            if (GameSku.DONATE_SKUS.contains(it.sku)) {
                consumePurchase(it)
                donatePurchasedEvent.value = true
            }
        }
    }

    //  Billing client state listener functions
    override fun onBillingServiceDisconnected() {
    }

    /**
     * Only an OK result resets the retry counter and starts both queries; other codes are just
     * logged, with no reconnect attempted here.
     */
    override fun onBillingSetupFinished(responseCode: BillingResult) {

        when (responseCode.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                L.d("onBillingSetupFinished successfully")
                RetryPolicies.resetConnectionRetryPolicyCounter()
                querySkuDetailsAsync(BillingClient.SkuType.INAPP, GameSku.INAPP_SKUS)
                queryPurchasesAsync()
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                //  некоторые устройства не смогут работать с PlayStore
                L.d("onBillingSetupFinished but billing is not available on this device")
            }
            else -> {
                L.d("onBillingSetupFinished with failure response code: ${responseCode}")
            }
        }

    }

    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
    }

    /*
    Когда получаем ответ от Play с обновлённой информацией по покупке.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // An OK result with a null list falls to the last branch and is treated as an error; a
        // user cancel also raises the error event.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            //  вызываем нашу функцию как только обновились данные по покупкам
            onPurchased(purchases)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            onErrorDuePurchase()
        } else {
            onErrorDuePurchase()
        }
    }

    override fun onSkuDetailsResponse(
        billingResult: BillingResult,
        skuDetailsList: MutableList<SkuDetails>?
    ) {
        // On failure skuDetails keeps its previous value.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            L.d("SkuDetails query failed with response: ${billingResult.responseCode}")
        } else {
            L.d("SkuDetails query responded with success.")
            skuDetailsList?.run {
                onSkuListLoaded(this)
            }

        }
    }

    private fun onSkuListLoaded(skuDetailsList: MutableList<SkuDetails>) {
        // An empty list is ignored, so earlier details and fullVersionSkuDetails stay as they
        // were.
        if (skuDetailsList.isNotEmpty()) {
            skuDetails.value = skuDetailsList
            //  Обновим требуемое значение fullVersionSkuDetails
            fullVersionSkuDetails = getFullVersionSku(skuDetailsList)
        }
    }

    private fun querySkuDetailsAsync(
        @BillingClient.SkuType skuType: String,
        skuList: List<String>
    ) {
        // The builder is kept and build is called inside the retried block, so each attempt gets
        // its own params object.
        val params = SkuDetailsParams.newBuilder().apply {
            setSkusList(skuList).setType(skuType)
        }
        RetryPolicies.taskExecutionRetryPolicy(playStoreBillingClient, this@BillingRepository) {
            L.d("querySkuDetailsAsync for $skuType")
            playStoreBillingClient.querySkuDetailsAsync(params.build(), this@BillingRepository)
        }
    }


    //  End billing client state listener functions

    /**
     * Запрашивает уже совершённые покупки и передаёт их в onOwnedPurchasesLoaded
     */
    fun queryPurchasesAsync() {
        // A null purchasesList leaves the list empty, which still reaches handleIfItHasFullVersion
        // and gives the listener (false, null).
        fun task() {
            val purchasesResult = ArrayList<Purchase>()
            val result = playStoreBillingClient.queryPurchases(BillingClient.SkuType.INAPP)
            result.purchasesList?.apply { purchasesResult.addAll(this) }
            onOwnedPurchasesLoaded(purchasesResult)
        }

        RetryPolicies.taskExecutionRetryPolicy(playStoreBillingClient, this@BillingRepository) {
            task()
        }
    }

    /**
     * Запускает покупку выбранного SKU пожертвования.
     */
    fun buyCurrentDonateSku(activity: Activity) {
        L.d("Current SKU ${currentSkuDetails.value}")

        // Does nothing while no donation item is chosen, for example before donateSkuDetails has
        // been observed with data.
        currentSkuDetails.value?.run {
            launchBillingFlow(activity, this)
        }
    }

    fun buyFullVersion(activity: Activity) {
        L.d("fullVersionSkuDetails $fullVersionSkuDetails")
        fullVersionSkuDetails?.run {
            launchBillingFlow(activity, this)
        }
    }

    //  Start billing repository lifecycle functions
    /**
     * Used to initiate calls to BillingClient
     */
    fun startDataSourceConnections() {
        L.d("startDataSourceConnections")
        instantiateAndConnectToPlayBillingService()
    }

    fun startWork(activity: Activity) {
        // mProverka must be set before connecting, because a successful setup calls
        // queryPurchasesAsync, which leads to mProverka.checkOld.
        mProverka = Proverka(activity)
        startDataSourceConnections()
    }


    /**
     * Закрывает соединение с BillingClient
     */
    fun endDataSourceConnections() {
        // After this the client is not ready; startDataSourceConnections builds a fresh one.
        playStoreBillingClient.endConnection()
    }
//  End billing repository lifecycle functions

    /**
     * Паттерн Singleton используем для обеспечения что BillingRepository будет
     * существовать всегда только в одном экземпляре доступном всему приложению
     */
    companion object {

        @Volatile
        private var INSTANCE: BillingRepository? = null

        fun getInstance(application: Application): BillingRepository {
            // Double-checked locking: the volatile field makes the stored instance visible to
            // other threads, and the second null check inside synchronized stops two threads from
            // each creating one. The application argument is ignored once an instance exists.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: BillingRepository(application).also { instance ->
                    INSTANCE = instance
                }
            }
        }
    }

}
