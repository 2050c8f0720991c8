/*
 * Reacts to an API reply for the book details view. A "success" status shows the title and message
 * from its "data" object in a dialog. When saveBookId is true, it also records the book as
 * requested in preferences and switches the view to its coming-soon state. A "failure" status or a
 * request error shows the saving-book error alert.
 */
package com.lanvedex.androidapp.views

import com.lanvedex.androidapp.app.R
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.dialog.ImprovedStyleDialog
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.ui.Alerts
import com.lanvedex.log.Logger
import org.json.JSONException
import org.json.JSONObject

class ComingSoonWaiter(private val view: BookDetailsView): APIWaiter {

    override fun executionCompleted(requestType: String, result: JSONObject, isCached: Boolean, tag: String) {
        // A missing status counts as "failure", and any other unknown status does nothing.
        val status = result.optString("status", "failure")
        when (status) {
            "success" -> {
                try {
                    // Throws JSONException if "data" is missing or not an object; that is only
                    // logged, so no dialog appears.
                    val data: JSONObject = result.getJSONObject("data")
                    data?.let {
                        val title = data.optString("title")
                        val responseMessage = data.optString("message")
                        val saveBookId = data.optBoolean("saveBookId",false)
                        ImprovedStyleDialog.createAlertDialog(ContextHolder.getActivity(),title,responseMessage)
                        if(saveBookId) {
                            PreferencesManager.getInstance().setStringPreference("isRequested_"+view.bookDetailsBookObjectViewModel?.book?.id,"1")
                            view.setComingSoonView(true)
                        }
                    }
                }
                catch(e: JSONException) {
                    Logger.e(e)
                }
            }
            "failure" -> {
                Alerts.displayError(view.resources.getString(R.string.error_saving_book))
            }
        }
    }

    override fun executionError(requestType: String, errorCode: Int) {
       Alerts.displayError(view.resources.getString(R.string.error_saving_book))
    }
}
