package com.lanvedex.androidapp.views

import android.widget.Toast
import com.lanvedex.androidapp.app.R
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.ui.Alerts
import com.lanvedex.log.Logger
import org.json.JSONException
import org.json.JSONObject

internal class BookDetailsViewSaveWaiter(
    private val view: BookDetailsView
) : APIWaiter {

    /**
     * A failed request sets the wishlist toggle back to unselected, since the save did not happen.
     */
    override fun executionError(requestType: String, errorCode: Int) {
        Alerts.displayError(view.resources.getString(R.string.error_saving_book))
        view.setWishListSelectedAndUpdateView(false)
    }

    override fun executionCompleted(
        requestType: String,
        result: JSONObject,
        isCached: Boolean,
        tag: String
    ) {
        val status: String = result.optString("status", "failure")
        // Only the status "failure" shows the toast, and a missing status also counts as
        // "failure". Without a "data" object, getJSONObject throws and the generic message stays.
        // The book was not saved, so the toggle goes back to unselected.
        if (status == "failure") {
            var errMessage = view.resources.getString(R.string.error_saving_book)
            try {
                result.getJSONObject("data")
                    ?.let { errMessage = it.optString("message", errMessage) }
            } catch (e: JSONException) {
                Logger.e(e)
            }
            Toast.makeText(view.context, errMessage, Toast.LENGTH_SHORT).show()
            view.setWishListSelectedAndUpdateView(false)
        }
    }

}
