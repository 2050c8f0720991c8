package com.lanvedex.androidapp.views

import com.lanvedex.base.network.APIWaiter
import org.json.JSONObject

/**
 * An [APIWaiter] which swallows both responses and errors.
 */
internal class BookDetailsViewQuietWaiter : APIWaiter {

    /**
     * Errors are dropped without any alert, so a failed call leaves the page unchanged.
     */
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
