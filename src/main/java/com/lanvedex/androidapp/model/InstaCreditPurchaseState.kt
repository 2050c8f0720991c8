/*
 * Purchase flow states as a sealed hierarchy, so a when over them can be exhaustive: two stateless
 * loading objects, Default and Buy carrying purchase info, Success carrying a transaction, and
 * Failure carrying a message.
 */
package com.lanvedex.androidapp.model

import com.lanvedex.base.network.response.InstaCreditPurchaseInfoResponse
import com.lanvedex.base.network.response.InstaCreditTransactionResponse

sealed class InstaCreditPurchaseState {
    object Loading : InstaCreditPurchaseState()
    object LoadingDialog : InstaCreditPurchaseState()
    data class Default(val data: InstaCreditPurchaseInfoResponse) : InstaCreditPurchaseState()
    data class Success(val data: InstaCreditTransactionResponse) : InstaCreditPurchaseState()
    data class Buy(val data: InstaCreditPurchaseInfoResponse) : InstaCreditPurchaseState()
    data class Failure(val message: String) : InstaCreditPurchaseState()
}
