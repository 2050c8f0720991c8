package com.lanvedex.androidapp.views

import android.widget.Toast
import com.lanvedex.androidapp.app.R
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.ui.Alerts
import com.lanvedex.log.Logger
import org.json.JSONException
import org.json.JSONObject

internal class BookDetailsViewUnsaveWaiter(
    private val view: BookDetailsView
) : APIWaiter {

    /**
     * On a request error, the wishlist toggle goes back to selected because the book is still
     * saved.
     */
    override fun executionError(requestType: String, errorCode: Int) {
        Alerts.displayError(view.resources.getString(R.string.error_unsaving_book))
        view.setWishListSelectedAndUpdateView(true)
    }

    override fun executionCompleted(
        requestType: String,
        result: JSONObject,
        isCached: Boolean,
        tag: String
    ) {
        val status: String = result.optString("status", "failure")
        // Any status other than "success", including a missing one, is a failure. Without a "data"
        // object, the generic unsave error is shown. A message mentioning "Token" (no valid
        // session) leaves the book saved, so the toggle goes back to selected.
        if (status != "success") {
            var errMessage = view.resources.getString(R.string.error_unsaving_book)
            try {
                result.getJSONObject("data")
                    ?.let { errMessage = it.optString("message", errMessage) }
            } catch (e: JSONException) {
                Logger.e(e)
            }
            Toast.makeText(view.context, errMessage, Toast.LENGTH_SHORT).show()
            if (errMessage.contains("Token")) view.setWishListSelectedAndUpdateView(true)
        }
    }

}
