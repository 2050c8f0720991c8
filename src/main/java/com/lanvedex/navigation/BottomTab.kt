package com.lanvedex.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment

/** A bottom-bar tab: each one keeps its own stack of screens. */
interface BottomTab {
    val menuId: Int
}

/** A top tab inside a tab's root screen. */
interface Tab

/** A screen that a [RouteFragmentFactory] builds. */
interface Route

/** Builds the root screen of a bottom tab, opened on [topTab] when given. */
fun interface RootFragmentFactory {
    fun create(tab: BottomTab, topTab: Tab?, args: Bundle?): Fragment
}

/** Builds the screen of a route. */
fun interface RouteFragmentFactory {
    fun create(route: Route): Fragment
}
