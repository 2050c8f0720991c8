/*
 * Applies each main UI state to the activity. Splash hides the action bar, offsets the bottom bar
 * 1000 pixels down and shows only the splash view. Main starts analytics and loads the UI with the
 * saved instance state.
 */
package com.lanvedex.androidapp.core

import android.os.Bundle
import kotlinx.coroutines.flow.FlowCollector

class MainActivityStateCollector(
    private val activity: MainActivity,
    private val savedInstanceState: Bundle?,
) : FlowCollector<MainActivityMainState> {
    override suspend fun emit(value: MainActivityMainState) {
        if (value == MainActivityMainState.Splash) {
            activity.setupStatusBar()
            activity.setupNavigationBar(false)
            activity.supportActionBar?.hide()
            activity.bottomBar.translationY = 1000F
            activity.splashView.alpha = 1F
            activity.fragmentContainer.alpha = 0F
        } else if (value is MainActivityMainState.Main) {
            activity.initializeAnalytics()
            activity.loadUI(savedInstanceState)
        }
    }
}
