/*
 * Declares the navigation a host offers its screens: opening a bottom tab, optionally on a top tab
 * or with data, pushing a fragment or route, resetting, going back and reading the top fragment.
 */
package com.lanvedex.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment

/** Opens tabs and screens in the host's bottom navigation. */
interface FragmentNavigator {
    fun openTab(tab: BottomTab)
    fun openTab(tab: BottomTab, topTab: Tab?)
    fun openTab(tab: BottomTab, passData: Bundle?)
    fun openTab(tab: BottomTab, topTab: Tab?, passData: Bundle?)
    fun navigateTo(fragment: Fragment)
    fun navigateTo(fragment: Fragment, tag: String)
    fun navigateTo(route: Route)
    fun navigateTo(route: Route, tag: String)
    fun resetNavigator(action: String)
    fun resetNavigator(action: String, targetTab: BottomTab)
    fun pop()
    fun getPrimaryFragment(): Fragment?
}
