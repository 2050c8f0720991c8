package com.lanvedex.mediaplayer.utils

import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.lanvedex.base.ContextHolder
import com.lanvedex.mediaplayer.services.MediaPlayerService

/**
 * Waze audio bar support: the bar is offered when Waze is installed.
 */
object WazeHelper {
    private const val WAZE_PACKAGE = "com.waze"

    /** True when the activity was opened from Waze's open-me action (extra set in MainActivity). */
    @JvmStatic
    fun checkWazeOpen(intent: Intent): Boolean = intent.getBooleanExtra("waze_open", false)

    /** Drops the paused player notification when nothing plays and Waze isn't connected. */
    @JvmStatic
    fun removeNotificationIfNothingIsPlaying() {
        if (!MediaPlayerService.isPlaying() && MediaPlayerService.wazeAudioSdk?.isConnected != true) {
            NotificationManagerCompat.from(ContextHolder.getApplication()).cancel(MediaPlayerService.NOTIFICATION_ID)
        }
    }

    @JvmStatic
    fun shouldEnabledWaze(): Boolean =
        ContextHolder.getApplication().packageManager.getLaunchIntentForPackage(WAZE_PACKAGE) != null
}
