/*
 * Handles the result of a report or block request on one review. A failure shows a toast with the
 * server's message or a generic error. A successful block records reviewId as blocked, shows a
 * toast and removes the review's view from the reviews container. A successful report only shows a
 * toast.
 */
package com.lanvedex.androidapp.views

import android.view.View
import android.widget.Toast
import com.lanvedex.androidapp.app.R
import com.lanvedex.base.helpers.ReportActionType
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.log.Logger
import org.json.JSONException
import org.json.JSONObject

internal class BookDetailsViewReportWaiter(
    private val view: BookDetailsView,
    private val type: ReportActionType,
    private val reviewId: String
) : APIWaiter {

    override fun executionCompleted(
        requestType: String,
        result: JSONObject,
        isCached: Boolean,
        tag: String
    ) {
        // A missing status defaults to "failure", so it takes the error branch.
        val status: String = result.optString("status", "failure")
        if (status != "success") {
            var errMessage = view.resources.getString(R.string.error_something_went_wrong)
            // The toast is inside the try; when "data" is missing, the generic message is
            // shown.
            try {
                result.optJSONObject("data")
                    ?.let {
                        errMessage = it.optString("message", errMessage)
                    }
                // Any message containing "Token" is replaced by the must-log-in string before it
                // is shown.
                if (errMessage.contains("Token"))
                    errMessage = view.resources.getString(R.string.library_must_login)
                Toast.makeText(view.context, errMessage, Toast.LENGTH_SHORT).show()
            } catch (e: JSONException) {
                Logger.e(e)
            }
        } else {
            // Only BLOCK changes stored state and the visible list; every other action type just
            // confirms with a toast.
            if(type == ReportActionType.BLOCK) {
                PreferencesManager.getInstance().setReviewBlocked(reviewId)
                Toast.makeText(
                    view.context,
                    view.context.getString(R.string.toast_content_blocked_successfully),
                    Toast.LENGTH_SHORT
                ).show()
                // The review's view is found by its reviewId tag. When no view carries that tag,
                // nothing is removed.
                if (view.binding.customerReviewsContainerActual.findViewWithTag<View>(reviewId) != null) {
                    view.binding.customerReviewsContainerActual
                        .removeView(
                            view.binding.customerReviewsContainerActual
                                .findViewWithTag<View>(reviewId)
                        )
                }
            } else {
                Toast.makeText(
                    view.context,
                    view.context.getString(R.string.toast_content_reported_successfully),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Request errors ignore the error code and always show the generic message.
     */
    override fun executionError(requestType: String, errorCode: Int) {
        Toast.makeText(
            view.context,
            view.resources.getString(R.string.error_something_went_wrong),
            Toast.LENGTH_SHORT
        ).show()
    }

}
