package com.lanvedex.iap

import android.app.Activity
import android.app.Application
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.lanvedex.androidapp.app.R
import java.time.Period
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The app's link to Play billing: the plans' prices and free trials, and the purchase of a plan or
 * of a credit. Whether a purchase went through is only ever what the store answers.
 */
class BillingHelper private constructor(
    private val application: Application,
) : PurchasesUpdatedListener, BillingClientStateListener {

    private val billingClient = BillingClient.newBuilder(application)
        .setListener(this)
        .enablePendingPurchases()
        .build()
    private val productDetails = ConcurrentHashMap<String, ProductDetails>()

    // Purchase updates carry no product when nothing was bought, so the flow in progress is kept.
    @Volatile
    private var creditPurchaseInProgress = false

    private val _billingState = MutableStateFlow<BillingUIState>(BillingUIState.Idle)
    /** The subscription purchase. */
    val billingState: StateFlow<BillingUIState> = _billingState.asStateFlow()

    private val _consumableBillingState = MutableStateFlow<BillingUIState>(BillingUIState.Idle)
    /** The credit purchase. */
    val consumableBillingState: StateFlow<BillingUIState> = _consumableBillingState.asStateFlow()

    /** True once the store is connected and has priced at least one plan. */
    val isBillingAvailable: Boolean
        get() = billingClient.isReady && SubscriptionTier.entries.any { productDetails.containsKey(it.productId) }

    init {
        billingClient.startConnection(this)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            queryProducts(BillingClient.ProductType.SUBS, SubscriptionTier.entries.map { it.productId }) {}
            queryProducts(BillingClient.ProductType.INAPP, CreditConsumable.entries.map { it.id }) {}
        }
    }

    override fun onBillingServiceDisconnected() {
        // The next refreshBillingPlans connects again.
    }

    /** Reloads the plans' and the credits' prices (after an account change, for instance). */
    suspend fun refreshBillingPlans() {
        if (!billingClient.isReady) {
            billingClient.startConnection(this)
            return
        }
        loadProducts(BillingClient.ProductType.SUBS, SubscriptionTier.entries.map { it.productId })
        loadProducts(BillingClient.ProductType.INAPP, CreditConsumable.entries.map { it.id })
    }

    /** The plan's price as the store formats it; empty until the store has answered. */
    fun getProductPrice(tier: SubscriptionTier): String = paidPhase(tier)?.formattedPrice ?: ""

    fun getCurrencyCode(tier: SubscriptionTier): String = paidPhase(tier)?.priceCurrencyCode ?: ""

    /** The store offers a free trial of the plan only to accounts that may still take one. */
    fun isFreeTrialAvailable(tier: SubscriptionTier): Boolean = freeTrialPhase(tier) != null

    fun getFreeTrialDayCount(tier: SubscriptionTier): Int =
        freeTrialPhase(tier)?.let { Period.parse(it.billingPeriod).run { toTotalMonths() * 30 + days }.toInt() } ?: 0

    /** Opens the store's purchase sheet for the plan; the outcome comes in [billingState]. */
    fun startBillingFlow(activity: Activity, tier: SubscriptionTier) {
        val details = productDetails[tier.productId]
        val offers = details?.subscriptionOfferDetails.orEmpty()
        val offer = offers.firstOrNull { it.pricingPhases.pricingPhaseList.any { phase -> phase.priceAmountMicros == 0L } }
            ?: offers.firstOrNull()
        if (details == null || offer == null) {
            _billingState.value = BillingUIState.Error(application.getString(R.string.billing_purchase_not_completed))
            return
        }
        creditPurchaseInProgress = false
        _billingState.value = BillingUIState.Loading
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(details)
            .setOfferToken(offer.offerToken)
            .build()
        launch(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productParams)).build())
    }

    /**
     * Opens the store's purchase sheet for a credit, to be spent on the book [bookId]; the outcome
     * comes in [consumableBillingState].
     */
    suspend fun startConsumablePurchaseFlow(activity: Activity, productId: String, bookId: Int) {
        _consumableBillingState.value = BillingUIState.Loading
        if (!productDetails.containsKey(productId) && billingClient.isReady) {
            loadProducts(BillingClient.ProductType.INAPP, listOf(productId))
        }
        val details = productDetails[productId]
        if (details == null) {
            _consumableBillingState.value = BillingUIState.Failure
            return
        }
        creditPurchaseInProgress = true
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()
        launch(
            activity,
            BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(productParams))
                .setObfuscatedProfileId(bookId.toString())
                .build(),
        )
    }

    /** Called once the subscription outcome has been shown. */
    fun setBillingToIdle() {
        _billingState.value = BillingUIState.Idle
    }

    /** Called once the credit outcome has been handled. */
    fun consumableEventHandled() {
        _consumableBillingState.value = BillingUIState.Idle
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val credit = creditPurchaseInProgress
        val bought = purchases.orEmpty().filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || bought.isEmpty()) {
            notCompleted(credit)
            return
        }
        for (purchase in bought) {
            if (credit) {
                // A credit can be bought again only once this one is consumed.
                val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient.consumeAsync(params) { result, _ ->
                    _consumableBillingState.value = if (result.responseCode == BillingClient.BillingResponseCode.OK)
                        BillingUIState.Success else BillingUIState.Failure
                }
            } else if (purchase.isAcknowledged) {
                _billingState.value = BillingUIState.SubscriptionSuccess
            } else {
                // The store refunds a subscription that is never acknowledged.
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient.acknowledgePurchase(params) { result ->
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        _billingState.value = BillingUIState.SubscriptionSuccess
                    } else {
                        notCompleted(false)
                    }
                }
            }
        }
    }

    private fun launch(activity: Activity, params: BillingFlowParams) {
        val result = billingClient.launchBillingFlow(activity, params)
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            notCompleted(creditPurchaseInProgress)
        }
    }

    private fun notCompleted(credit: Boolean) {
        if (credit) {
            _consumableBillingState.value = BillingUIState.Failure
        } else {
            _billingState.value = BillingUIState.Error(application.getString(R.string.billing_purchase_not_completed))
        }
    }

    private fun phases(tier: SubscriptionTier): List<ProductDetails.PricingPhase> =
        productDetails[tier.productId]?.subscriptionOfferDetails.orEmpty().flatMap { it.pricingPhases.pricingPhaseList }

    private fun paidPhase(tier: SubscriptionTier) = phases(tier).lastOrNull { it.priceAmountMicros > 0 }

    private fun freeTrialPhase(tier: SubscriptionTier) = phases(tier).firstOrNull { it.priceAmountMicros == 0L }

    private fun queryProducts(type: String, ids: List<String>, done: () -> Unit) {
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(ids.map { QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build() })
            .build()
        billingClient.queryProductDetailsAsync(params) { result, list ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                list.forEach { productDetails[it.productId] = it }
            }
            done()
        }
    }

    private suspend fun loadProducts(type: String, ids: List<String>) = suspendCancellableCoroutine { cont ->
        queryProducts(type, ids) { if (cont.isActive) cont.resume(Unit) }
    }

    companion object {
        @Volatile
        private var instance: BillingHelper? = null

        fun getInstance(application: Application): BillingHelper =
            instance ?: synchronized(this) { instance ?: BillingHelper(application).also { instance = it } }
    }
}
