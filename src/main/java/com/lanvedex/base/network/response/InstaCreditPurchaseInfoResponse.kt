/*
 * Response body holding only an optional message for the user.
 */
package com.lanvedex.base.network.response

data class InstaCreditPurchaseInfoResponse(
    override val message: String?,
): Messageable
