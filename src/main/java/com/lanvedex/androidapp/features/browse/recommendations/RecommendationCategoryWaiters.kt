package com.lanvedex.androidapp.features.browse.recommendations

import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.ui.Alerts
import org.json.JSONObject

/** Shows the server's message when it refuses a genre choice; the screen keeps its own state. */
private fun alertOnFailure(result: JSONObject) {
    if (result.optString("status") != "success") Alerts.displayError(result.optJSONObject("data")?.optString("message"))
}

class AddRecommendationCategoryWaiter : APIWaiter {
    override fun executeOnSuccess(result: JSONObject) = alertOnFailure(result)
}

class DeleteRecommendationCategoryWaiter : APIWaiter {
    override fun executeOnSuccess(result: JSONObject) = alertOnFailure(result)
}
