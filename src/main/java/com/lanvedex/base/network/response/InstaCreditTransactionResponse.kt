/*
 * Transaction response body with only an optional user message field.
 */
package com.lanvedex.base.network.response

data class InstaCreditTransactionResponse(
    override val message: String?,
): Messageable
