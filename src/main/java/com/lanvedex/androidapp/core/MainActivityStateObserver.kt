/*
 * Suspends while collecting the view model's main state and hands each value to
 * MainActivityStateCollector.
 */
package com.lanvedex.androidapp.core

import android.os.Bundle

class MainActivityStateObserver(
    private val activity: MainActivity,
    private val savedInstanceState: Bundle?,
) {
    suspend operator fun invoke() {
        activity.mainViewModel.mainState.collect(MainActivityStateCollector(activity, savedInstanceState))
    }
}
