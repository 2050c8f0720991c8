package com.lanvedex.base.ui

import android.app.Activity
import com.lanvedex.base.dialog.ImprovedStyleDialog
import com.lanvedex.base.interfaces.DialogResponder

object DialogCreator {
    /**
     * Shows the buttons in order and tells the responder, with tag: the first button is positive,
     * the second negative, the third neutral and any further one the fourth. Closing with back
     * reports onBackPressed; every close reports onDismiss.
     */
    @JvmStatic
    fun createMultipleChoiceDialog(activity: Activity?, title: String?, message: String?, buttons: Array<String>?,
                                   tag: String, responder: DialogResponder) {
        val dialog = ImprovedStyleDialog.createMultipleChoiceDialog(activity, title, message, buttons, 0) { _, which, _ ->
            when (which) {
                0 -> responder.onPositiveEvent(tag)
                1 -> responder.onNegativeEvent(tag)
                2 -> responder.onNeutralEvent(tag)
                else -> responder.onForthButton(tag)
            }
        }
        dialog.setOnCancelListener { responder.onBackPressed(tag) }
        dialog.setOnDismissListener { responder.onDismiss(tag) }
    }
}
