/*
 * Builds a progress dialog from an inflated layout, shows it at once and returns it, for either an
 * Activity or a Fragment. Both entry points go through getDialog. The Fragment version returns
 * null when the fragment has no context, and only it can pass a cancel callback, which adds a
 * button.
 */
package com.lanvedex.androidapp.dialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.lanvedex.androidapp.app.R

fun Activity.showProgressDialog(message: String? = null): AlertDialog {
    return getDialog(this, message)
}

fun Fragment.showProgressDialog(message: String? = null, onDialogCancel: (() -> Unit)? = null): AlertDialog? {
    return context?.let {
        getDialog(it, message, onDialogCancel)
    }
}

private fun getDialog(context: Context, message: String?, onDialogCancel: (() -> Unit)? = null): AlertDialog {
    val builder = LayoutInflater.from(context).inflate(R.layout.layout_progress_dialog, null)
    val messageTextView = builder.findViewById<TextView>(R.id.messageTextView)
    if (message != null) {
        messageTextView.text = message
    }
    val alertDialog = AlertDialog.Builder(context)
        .setView(builder)
        .setCancelable(false)
    if (onDialogCancel != null) {
        alertDialog.setNegativeButton(context.getString(R.string.cancel)) { dialog, _ ->
            onDialogCancel()
        }
    }
    // create() must come before show(), so the caller always gets a dialog that is already on
    // screen.
    return alertDialog.create().apply { show() }
}
