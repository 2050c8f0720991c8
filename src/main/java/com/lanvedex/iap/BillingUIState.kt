package com.lanvedex.iap

/**
 * Where a purchase stands. A subscription goes from [Loading] to [SubscriptionSuccess] or [Error];
 * a credit goes from [Loading] to [Success] or [Failure]. [Idle] is the state between purchases.
 */
sealed class BillingUIState {
    data object Idle : BillingUIState()
    data object Loading : BillingUIState()
    data object Success : BillingUIState()
    data object Failure : BillingUIState()
    data object SubscriptionSuccess : BillingUIState()
    data class Error(val message: String) : BillingUIState()
}
