package com.lanvedex.base.network.response

/**
 * The API's envelope: status is "success" or "failure"; a failure's text is in data's message.
 */
data class APIResponse<T>(
    val status: String,
    val data: T?,
)
