/*
 * Applies each tab the navigator emits to the main activity's bottom bar on the main thread, and
 * skips tabs the bar already shows. The shared boolean flag marks the new selection as one made in
 * code.
 */
package com.lanvedex.androidapp.core

import com.lanvedex.androidapp.core.navigation.NavigationBottomTab
import com.lanvedex.log.LogTag
import com.lanvedex.log.Logger
import com.lanvedex.navigation.BottomTab
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class BottomTabCollector(
    private val activity: MainActivity,
    private val programmaticSelect: Ref.BooleanRef
) : FlowCollector<BottomTab> {

    override suspend fun emit(value: BottomTab) {
        withContext(Dispatchers.Main) {
            // When the ids are equal the block is skipped, so emitting the current tab again
            // repeats none of the tab-change side effects.
            if (activity.bottomBar.selectedItemId != value.menuId)
            {
                activity.setMenuLocation(activity.bottomBar.menu.findItem(value.menuId)?.title?.toString())
                // The flag is set before the selected id changes, so it is already true when the
                // selection is applied.
                programmaticSelect.element = true
                activity.bottomBar.selectedItemId = value.menuId
                activity.selectedBottomTab = value as NavigationBottomTab
                activity.logTabTapEvent(value)
                activity.contextMenuView?.hideMenu()
                activity.closePlayer()
            }
        }
        Logger.log(LogTag.NAVIGATION, "currentTabId, currentTab: $value")
    }
}
