/*
 * Resets the activity after a navigator reset action by restoring the bottom bar mode and dropping
 * the cached player fragment. After login or signup it waits one second, then calls
 * processLoginBookPurchase.
 */
package com.lanvedex.androidapp.core

import kotlinx.coroutines.delay

class ResetNavigatorActionHandler(
    private val activity: MainActivity,
    private val action: String,
) {
    suspend operator fun invoke() {
        activity.mainViewModel.apply {
            activity.setBottomBarForMode(bottomBarMode)
            activity.bookPlayerFragment = null
            if (action == "login" || action == "signup") {
                delay(1000)
                activity.processLoginBookPurchase()
            }
        }
    }
}
