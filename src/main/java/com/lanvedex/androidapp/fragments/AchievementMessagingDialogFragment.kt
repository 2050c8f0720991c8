/*
 * Shows achievement messages in an alert dialog and hands the same list back to the host activity
 * on dismissal. The list travels in the fragment arguments as JSON, written by newInstance and
 * parsed on first use, so a recreated fragment rebuilds it from its arguments.
 */
package com.lanvedex.androidapp.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanvedex.androidapp.app.R
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.model.CustomerAppMessage

/** Shows the server's achievement messages; closing it tells the host they were seen. */
class AchievementMessagingDialogFragment : DialogFragment() {
    /**
     * The TypeToken keeps the element type so Gson builds CustomerAppMessage objects;
     * requireArguments throws for a fragment made without newInstance.
     */
    private val messages: ArrayList<CustomerAppMessage> by lazy {
        Gson().fromJson(requireArguments().getString(KEY_MESSAGES), object : TypeToken<ArrayList<CustomerAppMessage>>() {}.type)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The title comes from the first message alone, while the body joins every message text
        // with a blank line between, skipping messages without text; an empty list gives no title
        // and an empty body.
        val first = messages.firstOrNull()?.message
        return AlertDialog.Builder(requireContext())
            .setTitle(first?.title)
            .setMessage(messages.mapNotNull { it.message?.text }.joinToString("\n\n"))
            .setPositiveButton(R.string.ok, null)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs for the OK button and for a cancel alike; a host that is not a MainActivityListener
        // is not told.
        super.onDismiss(dialog)
        (activity as? MainActivityListener)?.dismissMessageDialog(messages)
    }

    companion object {
        private const val KEY_MESSAGES = "messages"

        fun newInstance(messages: ArrayList<CustomerAppMessage>) = AchievementMessagingDialogFragment().apply {
            arguments = Bundle().apply { putString(KEY_MESSAGES, Gson().toJson(messages)) }
        }
    }
}
