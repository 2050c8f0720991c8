/*
 * Body for calls that return nothing but, at most, a message.
 */
package com.lanvedex.base.network.response

data class EmptyResponse(
    override val message: String?,
): Messageable
