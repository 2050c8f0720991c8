/*
 * Notification request text and saveBookId flag, also buildable from a JSONObject.
 */
package com.lanvedex.base.network.response

import org.json.JSONObject

data class RequestNotificationResponse(
    val title: String?,
    val message: String?,
    val saveBookId: Boolean = false
) {
    /**
     * Null input yields null title and message and false; absent keys yield empty strings.
     */
    constructor(data: JSONObject?) : this(
        title = data?.optString("title"),
        message = data?.optString("message"),
        saveBookId = data?.optBoolean("saveBookId", false) ?: false
    )
}
