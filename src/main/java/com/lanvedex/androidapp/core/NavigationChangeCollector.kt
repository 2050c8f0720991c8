/*
 * Reacts to each navigation change signal by logging the current primary fragment and asking the
 * activity to re-evaluate its back stack. The emitted Unit carries no data.
 */
package com.lanvedex.androidapp.core

import com.lanvedex.log.LogTag
import com.lanvedex.log.Logger
import kotlinx.coroutines.flow.FlowCollector

class NavigationChangeCollector(
    private val activity: MainActivity,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        val currentPrimaryNavFragment = activity.navigator.getPrimaryFragment()

        Logger.log(LogTag.NAVIGATION, "primaryNavFragmentChanged, currentFragment: $currentPrimaryNavFragment")
        activity.evaluateBackStack()
    }
}
