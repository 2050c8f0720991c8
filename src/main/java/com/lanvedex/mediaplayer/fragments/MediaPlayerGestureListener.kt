/*
 * Turns touch gestures into playback commands on MediaPlayerController when the gestures_enabled
 * preference is not false, so a missing value also enables them. A single tap toggles play. A
 * horizontal fling longer than 15 pixels skips forward or back, and it makes a long skip when both
 * events have more than one pointer. The other callbacks do nothing and return false.
 */
package com.lanvedex.mediaplayer.fragments

import android.view.GestureDetector
import android.view.MotionEvent
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.mediaplayer.utils.MediaPlayerController

internal class MediaPlayerGestureListener : GestureDetector.OnGestureListener {

    override fun onShowPress(e: MotionEvent) { }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        if (PreferencesManager.getInstance().getBooleanPreference("gestures_enabled") != false) {
            MediaPlayerController.togglePlay(true)
        }
        return false
    }

    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        val horizontalSensitivity = 15
        if (PreferencesManager.getInstance().getBooleanPreference("gestures_enabled") != false) {
            // With no start event, the distance is measured from x = 0. Example: start at 20 and
            // end at 40 gives 20, which is above 15, so it skips forward; ending at 30 gives 10
            // and no skip.
            val diffX = e2.x - (e1?.x ?: 0f)
            if (e2.pointerCount > 1 && e1 != null && e1.pointerCount > 1) {
                if (diffX > horizontalSensitivity) {
                    MediaPlayerController.longSkipForward()
                } else if (diffX < -horizontalSensitivity) {
                    MediaPlayerController.longSkipBackward()
                }
            } else {
                if (diffX > horizontalSensitivity) {
                    MediaPlayerController.skipForward()
                } else if (diffX < -horizontalSensitivity) {
                    MediaPlayerController.skipBackward()
                }
                // A single-pointer fling reports the event as handled even when it is too short to
                // skip, while a multi-pointer fling returns false.
                return true
            }
        }

        return false
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent) { }
}
