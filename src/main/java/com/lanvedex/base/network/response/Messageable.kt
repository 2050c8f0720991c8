package com.lanvedex.base.network.response

/**
 * A response body that may carry a message for the user.
 */
interface Messageable {
    val message: String?
}
