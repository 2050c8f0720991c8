/*
 * An API callback that does nothing on completion or on error, so the request's outcome is
 * dropped.
 */
package com.lanvedex.androidapp.views

import com.lanvedex.base.network.APIWaiter
import org.json.JSONObject

internal class BookDetailsViewSilentWaiter : APIWaiter {

    override fun executionError(requestType: String, errorCode: Int) {
        // IF NEEDED
    }

    override fun executionCompleted(
        requestType: String,
        result: JSONObject,
        isCached: Boolean,
        tag: String
    ) {
        // IF NEEDED
    }

}
