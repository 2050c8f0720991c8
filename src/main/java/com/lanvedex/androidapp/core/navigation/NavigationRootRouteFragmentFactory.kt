/*
 * Chooses the root screen for a bottom tab and, where that tab has them, its top tab, passing the
 * launch arguments on to the screens that take them.
 */
package com.lanvedex.androidapp.core.navigation

import android.os.Bundle
import com.lanvedex.navigation.BottomTab
import com.lanvedex.navigation.RootFragmentFactory
import com.lanvedex.navigation.Tab
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.features.browse.contentdiscovery.ContentDiscoveryFragment
import com.lanvedex.androidapp.features.browse.genres.BrowseGenresFragment
import com.lanvedex.androidapp.features.browse.recommendations.RecommendationsFragment
import com.lanvedex.androidapp.features.home.HomeFragment
import com.lanvedex.androidapp.features.iap.SubscriptionStepOneFragment
import com.lanvedex.androidapp.features.library.LibraryFragment
import com.lanvedex.androidapp.features.perks.PerksFragment
import com.lanvedex.androidapp.features.search.SearchFragment

/** Builds the root screen of each [NavigationBottomTab]. */
object NavigationRootRouteFragmentFactory : RootFragmentFactory {
    override fun create(tab: BottomTab, topTab: Tab?, args: Bundle?) = when (tab) {
        NavigationBottomTab.Search -> SearchFragment.newInstance(args)
        NavigationBottomTab.MyLibrary -> LibraryFragment()
        NavigationBottomTab.Home -> HomeFragment.newInstance(topTab, args)
        // Browse picks its screen by top tab: no top tab falls back to genres, and a top tab that
        // Browse does not know gets a placeholder titled with the Browse tab.
        NavigationBottomTab.Browse -> when (topTab) {
            NavigationTab.Recommendations -> RecommendationsFragment()
            NavigationTab.ContentDiscovery -> ContentDiscoveryFragment.newInstance(null)
            null, NavigationTab.Genres -> BrowseGenresFragment.newInstance(null)
            else -> PlaceholderFragment.newInstance(R.string.tab_browse)
        }
        NavigationBottomTab.Perks -> PerksFragment.newInstance(topTab)
        // Sign-up and upgrade open the same first subscription step. Every NavigationBottomTab
        // value has a branch, so a new value added without one gets a placeholder with its title.
        NavigationBottomTab.SignUp, NavigationBottomTab.Upgrade -> SubscriptionStepOneFragment.newInstance()
        else -> PlaceholderFragment.newInstance((tab as NavigationBottomTab).titleRes)
    }
}
