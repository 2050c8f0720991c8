/*
 * The asked flag in preferences limits the system prompt to a single request, and the answer
 * arrives in the activity's permission result under REQUEST_CODE.
 */
package com.lanvedex.androidapp.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.lanvedex.base.network.EventTracker
import com.lanvedex.base.preferences.PreferencesManager

/** Asks once for the notification permission (Android 13 and later) that player notifications need. */
class NotificationPermissionHelper(
    private val activity: Activity,
    private val preferencesManager: PreferencesManager,
    private val eventTracker: EventTracker,
) {
    fun launchNotificationRequestSequence() {
        // Before Android 13 there is no runtime request for this permission, so nothing is asked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || preferencesManager.getBooleanPreference(KEY_ASKED)) return
        // When it is already granted the flag stays unset, so after a later revoke one prompt can
        // still come.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) return
        // Set before the request, so the flag holds even if the dialog is left unanswered or the
        // activity is destroyed.
        preferencesManager.setBooleanPreference(KEY_ASKED, true)
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_CODE)
    }

    fun cleanUp() {}

    private companion object {
        const val KEY_ASKED = "notificationPermissionAsked"
        const val REQUEST_CODE = 7
    }
}
