package com.lanvedex.base.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A dialog with an optional title, a message and one button per choice, stacked in order. The
 * factories show it at once and return it.
 */
class ImprovedStyleDialog(context: Context) : Dialog(context) {

    /** Told which button was pressed: its text, its position and the id the dialog was made with. */
    fun interface OnButtonClickListener {
        fun onClick(button: CharSequence, which: Int, id: Int)
    }

    private fun setContent(title: String?, message: String?, buttons: Array<String>, id: Int, listener: OnButtonClickListener?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val padding = (context.resources.displayMetrics.density * 20).toInt()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(padding, padding, padding, padding / 2)
        if (!title.isNullOrEmpty()) {
            val titleView = TextView(context)
            titleView.text = title
            titleView.textSize = 20f
            titleView.setTypeface(titleView.typeface, Typeface.BOLD)
            layout.addView(titleView)
        }
        if (!message.isNullOrEmpty()) {
            val messageView = TextView(context)
            messageView.text = message
            messageView.setPadding(0, padding / 2, 0, padding / 2)
            layout.addView(messageView)
        }
        buttons.forEachIndexed { which, text ->
            val button = Button(context)
            button.text = text
            button.setOnClickListener {
                dismiss()
                listener?.onClick(text, which, id)
            }
            layout.addView(button, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        setContentView(layout)
    }

    companion object {
        @JvmStatic
        fun createMultipleChoiceDialog(activity: Activity?, title: String?, message: String?, buttons: Array<String>?,
                                       cancelOption: Int, listener: OnButtonClickListener?): ImprovedStyleDialog =
            createMultipleChoiceDialog(activity, title, message, buttons, cancelOption, true, listener)

        /** cancelOption is handed back to the listener as its id; cancelable lets back/outside taps close it. */
        @JvmStatic
        fun createMultipleChoiceDialog(activity: Activity?, title: String?, message: String?, buttons: Array<String>?,
                                       cancelOption: Int, cancelable: Boolean, listener: OnButtonClickListener?): ImprovedStyleDialog {
            val dialog = ImprovedStyleDialog(activity!!)
            dialog.setContent(title, message, buttons ?: emptyArray(), cancelOption, listener)
            dialog.setCancelable(cancelable)
            if (!activity.isFinishing) {
                dialog.show()
            }
            return dialog
        }

        /** A message with a single OK button. */
        @JvmStatic
        fun createAlertDialog(activity: Activity?, title: String?, message: String?): ImprovedStyleDialog =
            createMultipleChoiceDialog(activity, title, message, arrayOf(activity!!.getString(android.R.string.ok)), 0, null)
    }
}
