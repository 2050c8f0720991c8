package com.lanvedex.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Keeps one stack of screens per bottom tab in [containerId]. Only the top screen of the current
 * tab is shown; it is also the fragment manager's primary navigation fragment. A screen under a
 * pushed one is detached (its view released) until it is on top again.
 */
class BottomNavigator(
    private val containerId: Int,
    private val fragmentManager: FragmentManager,
    private val rootFactory: RootFragmentFactory,
    private val tabs: List<BottomTab>,
    private val initialTab: BottomTab,
) {
    private val stacks = tabs.associateWith { mutableListOf<Fragment>() }
    private val tabHistory = mutableListOf<BottomTab>()
    private var tagCount = 0
    private val tab = MutableStateFlow(initialTab)
    private val changed = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** The tab shown now. */
    val currentTab: Flow<BottomTab> = tab

    /** Emits each time the shown screen changes. */
    val primaryNavFragmentChanged: Flow<Unit> = changed

    val isAtRootOfStack: Boolean
        get() = stack().size <= 1

    fun getPrimaryFragment(): Fragment? = stack().lastOrNull()

    /** Restores the stacks saved by [onSaveInstanceState], or opens the first tab. */
    fun onCreate(savedInstanceState: Bundle?) {
        val saved = savedInstanceState?.getBundle(KEY_STATE)
        if (saved != null) {
            tagCount = saved.getInt(KEY_COUNT)
            tabs.forEach { t ->
                saved.getStringArrayList(t.menuId.toString())?.mapNotNullTo(stacks.getValue(t)) {
                    fragmentManager.findFragmentByTag(it)
                }
            }
            tab.value = tabs.firstOrNull { it.menuId == saved.getInt(KEY_TAB) } ?: initialTab
        }
        show(tab.value, null, null)
    }

    fun onSaveInstanceState(outState: Bundle) {
        val state = Bundle()
        state.putInt(KEY_COUNT, tagCount)
        state.putInt(KEY_TAB, tab.value.menuId)
        stacks.forEach { (t, s) -> state.putStringArrayList(t.menuId.toString(), ArrayList(s.mapNotNull { it.tag })) }
        outState.putBundle(KEY_STATE, state)
    }

    fun onNavigationItemSelected(bottomTab: BottomTab) = switchTab(bottomTab, null, null, pushToStack = false)

    /** Tapping the shown tab again goes back to its root screen. */
    fun onNavigationItemReselected(bottomTab: BottomTab) {
        val s = stacks[bottomTab] ?: return
        if (bottomTab != tab.value || s.size <= 1) return
        val transaction = fragmentManager.beginTransaction()
        while (s.size > 1) transaction.remove(s.removeAt(s.lastIndex))
        commit(transaction.attach(s.last()).setPrimaryNavigationFragment(s.last()))
    }

    /**
     * Shows [bottomTab]. A top tab or data rebuilds the tab's root screen with them. With
     * [pushToStack], back comes to the tab shown before. Leaving a screen that handles back itself
     * is that screen's back: its tab is not recorded, and a [bottomTab] that back would come to is
     * taken off the history.
     */
    fun switchTab(bottomTab: BottomTab, topTab: Tab?, data: Bundle?, pushToStack: Boolean) {
        if (bottomTab !in stacks) return
        if (pushToStack && bottomTab != tab.value) {
            if (getPrimaryFragment() !is CustomBackPressedHandling) tabHistory.add(tab.value)
            else if (tabHistory.lastOrNull() == bottomTab) tabHistory.removeAt(tabHistory.lastIndex)
        }
        show(bottomTab, topTab, data)
    }

    fun openFragmentInCurrentTab(fragment: Fragment, tag: String) {
        val s = stack()
        val transaction = fragmentManager.beginTransaction()
        s.lastOrNull()?.let { transaction.detach(it) }
        s.add(fragment)
        transaction.add(containerId, fragment, newTag(tag))
        commit(transaction.setPrimaryNavigationFragment(fragment))
    }

    fun openFragmentInCurrentTab(factory: RouteFragmentFactory, route: Route) =
        openFragmentInCurrentTab(factory, route, route.javaClass.simpleName)

    fun openFragmentInCurrentTab(factory: RouteFragmentFactory, route: Route, tag: String) =
        openFragmentInCurrentTab(factory.create(route), tag)

    /** Closes the top screen, or goes back to the tab shown before; false when neither is left. */
    fun pop(): Boolean {
        val s = stack()
        if (s.size > 1) {
            val top = s.removeAt(s.lastIndex)
            commit(fragmentManager.beginTransaction().remove(top).attach(s.last()).setPrimaryNavigationFragment(s.last()))
            return true
        }
        if (tabHistory.isEmpty()) return false
        show(tabHistory.removeAt(tabHistory.lastIndex), null, null)
        return true
    }

    fun resetAllStacks() = resetAllStacks(tab.value)

    /** Drops every tab's screens and opens [bottomTab] anew. */
    fun resetAllStacks(bottomTab: BottomTab) {
        val transaction = fragmentManager.beginTransaction()
        stacks.values.forEach { s -> s.forEach { transaction.remove(it) }; s.clear() }
        commit(transaction)
        tabHistory.clear()
        show(if (bottomTab in stacks) bottomTab else initialTab, null, null)
    }

    private fun stack() = stacks.getValue(tab.value)

    private fun show(bottomTab: BottomTab, topTab: Tab?, data: Bundle?) {
        val transaction = fragmentManager.beginTransaction()
        stack().lastOrNull()?.let { transaction.hide(it) }
        val s = stacks.getValue(bottomTab)
        if (topTab != null || data != null) {
            s.forEach { transaction.remove(it) }
            s.clear()
        }
        if (s.isEmpty()) {
            val root = rootFactory.create(bottomTab, topTab, data)
            s.add(root)
            transaction.add(containerId, root, newTag(bottomTab.toString()))
        }
        transaction.show(s.last()).setPrimaryNavigationFragment(s.last())
        tab.value = bottomTab
        commit(transaction)
    }

    private fun newTag(tag: String) = "${tagCount++}:$tag"

    private fun commit(transaction: FragmentTransaction) {
        transaction.setReorderingAllowed(true).commitAllowingStateLoss()
        changed.tryEmit(Unit)
    }

    private companion object {
        const val KEY_STATE = "bottomNavigator"
        const val KEY_COUNT = "tagCount"
        const val KEY_TAB = "tab"
    }
}
