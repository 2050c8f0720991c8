/*
 * Customer service status body, holding just an optional message for the user.
 */
package com.lanvedex.base.network.response

data class CustomerServiceStatusResponse(
    override val message: String?,
): Messageable
