package com.lanvedex.androidapp.helpers

import android.app.Activity

/**
 * In-app updates come from the store's update service, which this build does not include, so
 * there is never an update to offer.
 */
class AppUpdaterHelper(private val activity: Activity) {
    fun checkForAppUpdates() {}

    fun cleanUp() {}
}
