/*
 * Handles the reply to a report or block request for one review and tells the user with toasts. On
 * success, a block marks the review as blocked in preferences and removes it from the layout,
 * while other types only confirm. On failure it shows data.message when present and replaces any
 * message containing "Token" with a must-login string. A transport error shows the generic error
 * whatever its code.
 */
package com.lanvedex.androidapp.features.profile.myactivity

import android.widget.Toast
import com.lanvedex.androidapp.app.R
import com.lanvedex.base.helpers.ReportActionType
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.views.ReviewsLayout
import com.lanvedex.log.e
import org.json.JSONException
import org.json.JSONObject

class ReviewReportWaiter constructor(
    private val fragment: AllMyReviewsFragment,
    private val type: ReportActionType,
    private val reviewId: String,
    private val reviewsLayout: ReviewsLayout
) : APIWaiter {
    override fun executionCompleted(requestType: String, result: JSONObject, isCached: Boolean, tag: String) {
        var errorString: String?
        val status = result.optString("status", "failure")
        // A missing status defaults to "failure", so only an explicit "success" takes this branch.
        if (status == "success") {
            if (type == ReportActionType.BLOCK) {
                // Saved to preferences before the review is removed from the layout.
                PreferencesManager.getInstance().setReviewBlocked(reviewId)
                Toast.makeText(fragment.context, fragment.getString(R.string.toast_content_blocked_successfully), Toast.LENGTH_SHORT).show()
                reviewsLayout.removeReviewWithId(reviewId)
            } else
                Toast.makeText(fragment.context, fragment.getString(R.string.toast_content_reported_successfully), Toast.LENGTH_SHORT).show()
        } else {
            // something went wrong
            errorString = fragment.resources.getString(R.string.error_something_went_wrong)
            // see if we have a key called data with message in it
            try {
                // getJSONObject throws JSONException if "data" is absent or not an object, and
                // that path logs and shows the generic message.
                val jsonData = result.getJSONObject("data")
                if (jsonData != null) {
                    // If "message" is missing, the generic error string is kept.
                    errorString = jsonData.optString("message", errorString)
                }
                // The check is case-sensitive and matches anywhere, so a message such as "Token
                // expired" becomes the login prompt.
                if (errorString.contains("Token"))
                    errorString = fragment.resources.getString(R.string.library_must_login)
                Toast.makeText(fragment.context, errorString, Toast.LENGTH_SHORT).show()
            } catch (e: JSONException) {
                // Logs the exception, then still shows the generic message.
                e(e)
                Toast.makeText(fragment.context, errorString, Toast.LENGTH_SHORT).show()
            }

        }
    }

    override fun executionError(requestType: String, errorCode: Int) {
        Toast.makeText(fragment.context, fragment.resources.getString(R.string.error_something_went_wrong), Toast.LENGTH_SHORT).show()
    }
}
