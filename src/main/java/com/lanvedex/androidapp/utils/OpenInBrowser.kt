/*
 * Starts a view intent for the address in a new task, logging instead of crashing when no app can
 * handle it.
 */
package com.lanvedex.androidapp.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.lanvedex.log.Logger

/** Opens the address in the device's browser. */
fun Context.openInBrowser(uri: Uri) {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
        Logger.e(e)
    }
}
