/*
 * Ties each bottom tab to its menu item id and title string; fromMenuId turns a tapped menu item
 * back into its tab, returning null for an id no tab uses and the first match if ids repeat.
 */
package com.lanvedex.androidapp.core.navigation

import androidx.annotation.StringRes
import com.lanvedex.androidapp.app.R
import com.lanvedex.navigation.BottomTab

enum class NavigationBottomTab(override val menuId: Int, @StringRes val titleRes: Int) : BottomTab {
    MyLibrary(R.id.navigation_my_library, R.string.tab_my_library),
    Browse(R.id.navigation_browse, R.string.tab_browse),
    Home(R.id.navigation_home, R.string.tab_home),
    Perks(R.id.navigation_perks, R.string.tab_perks),
    Search(R.id.navigation_search, R.string.tab_search),
    SignUp(R.id.navigation_sign_up, R.string.tab_sign_up),
    Upgrade(R.id.navigation_upgrade, R.string.tab_upgrade);

    companion object {
        fun fromMenuId(menuId: Int): NavigationBottomTab? = values().firstOrNull { it.menuId == menuId }
    }
}
