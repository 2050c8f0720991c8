/*
 * Runs a two-step dialog flow for reporting or blocking a user or a piece of content. The first
 * dialog offers report, block or cancel; choosing report or block opens a yes/no confirmation for
 * that action. The listener is called with the action type only after yes.
 */
package com.lanvedex.base.helpers

import androidx.appcompat.app.AppCompatActivity
import com.lanvedex.androidapp.R
import com.lanvedex.base.dialog.ImprovedStyleDialog
import com.lanvedex.base.model.FlagTarget
import java.util.Locale

object ReportPopupHelper {
    fun displayReportPopup(activity: AppCompatActivity, target: FlagTarget, listener: ReportActionListener) {
        // Every target other than CUSTOMER is called "content"; the word is put into each option
        // and the confirmation text.
        val targetName = if (target == FlagTarget.CUSTOMER) "user" else "content"
        val dialog = ImprovedStyleDialog.createMultipleChoiceDialog(activity,
                "",
                activity.getString(R.string.content_action),
                arrayOf(activity.resources.getString(R.string.content_action_report, targetName), activity.resources.getString(R.string.content_action_block, targetName), activity.resources.getString(R.string.cancel)),
                0) { _, position, _ ->
            // first option reports, second blocks, the last one cancels
            when (position) {
                // Position 2, cancel, matches no branch, so the dialog just closes.
                0 -> showReportConfirmationPopup(activity, ReportActionType.REPORT, targetName, listener)
                1 -> showReportConfirmationPopup(activity, ReportActionType.BLOCK, targetName, listener)
            }
        }
        dialog.show()
    }

    private fun showReportConfirmationPopup(activity: AppCompatActivity, actionType: ReportActionType, targetTitle: String, listener: ReportActionListener) {
        // The enum name is lowercased with Locale.ROOT, giving "report" or "block" whatever the
        // device language.
        val dialog = ImprovedStyleDialog.createMultipleChoiceDialog(activity,
                "",
                activity.resources.getString(R.string.content_action_confirmation, "$actionType".lowercase(Locale.ROOT), targetTitle),
                arrayOf(activity.resources.getString(R.string.yes), activity.resources.getString(R.string.no)),
                0) { _, position, _ ->
            // first option confirms the action
            if (position == 0) {
                // Choosing no, position 1, closes without calling the listener.
                listener.onActionConfirmed(actionType)
            }
        }
        dialog.show()
    }

}
