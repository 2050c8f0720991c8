package com.lanvedex.base.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.widget.Toast
import com.lanvedex.base.ContextHolder

/**
 * Error messages for the user. They go to the registered host (the activity on screen) as an
 * alert; without a host that can show one, as a toast.
 */
object Alerts {

    /** A screen that error alerts may be shown on while it is registered. */
    interface AlertsInterface

    private var host: AlertsInterface? = null

    @JvmStatic
    fun register(host: AlertsInterface) {
        this.host = host
    }

    @JvmStatic
    fun unregister(host: AlertsInterface) {
        if (this.host === host) this.host = null
    }

    @JvmStatic
    fun displayError(message: String?) {
        displayError(host as? Context ?: ContextHolder.getApplication(), message)
    }

    @JvmStatic
    fun displayError(context: Context?, message: String?) {
        if (context is Activity && !context.isFinishing) {
            createSimpleOkAlert(context, null, message)
        } else {
            Toast.makeText(context ?: ContextHolder.getApplication(), message, Toast.LENGTH_LONG).show()
        }
    }

    /** Shows a message with an OK button and returns the alert. */
    @JvmStatic
    fun createSimpleOkAlert(context: Context, title: String?, message: String?, callback: AlertsInterface? = null): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
}
