/*
 * Holds the Home tab. Two header buttons swap the child fragment in home_tab_content between a
 * FeaturedFragment and a BookListsFragment. The book-lists button is hidden whenever FeatureCheck
 * turns book lists off. The starting tab comes from the arguments and is applied only when no
 * child exists yet, so a restored child is kept.
 */
package com.lanvedex.androidapp.features.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.navigation.NavigationTab
import com.lanvedex.androidapp.core.tabs.TabbedFragment
import com.lanvedex.androidapp.features.home.booklists.BookListsFragment
import com.lanvedex.androidapp.features.home.featured.FeaturedFragment
import com.lanvedex.base.preferences.FeatureCheck
import com.lanvedex.navigation.Tab

/** Root of the Home tab: featured books, and the members' book lists when the server shows them, one at a time. */
class HomeFragment : TabbedFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.home_tab_featured).setOnClickListener { show(NavigationTab.Featured) }
        view.findViewById<View>(R.id.home_tab_book_lists).apply {
            visibility = if (FeatureCheck.shouldShowBooklists()) View.VISIBLE else View.GONE
            setOnClickListener { show(NavigationTab.BookLists) }
        }
        // A null or missing tab name falls through to Featured in show.
        if (childFragmentManager.fragments.isEmpty()) show(arguments?.getString(KEY_TAB)?.let { NavigationTab.valueOf(it) })
    }

    private fun show(tab: NavigationTab?) {
        // Book lists open only when they are requested and still enabled. Every other case, null
        // included, opens Featured with the stored args. The chosen button's id becomes the
        // fragment tag.
        val (fragment, shown) = if (tab == NavigationTab.BookLists && FeatureCheck.shouldShowBooklists()) BookListsFragment() to R.id.home_tab_book_lists
        else FeaturedFragment.newInstance(arguments?.getBundle(KEY_ARGS)) to R.id.home_tab_featured
        childFragmentManager.beginTransaction().replace(R.id.home_tab_content, fragment, "$shown").commit()
    }

    companion object {
        private const val KEY_TAB = "tab"
        private const val KEY_ARGS = "args"

        fun newInstance(tab: Tab?, args: Bundle?) =
            HomeFragment().apply { arguments = bundleOf(KEY_TAB to (tab as? NavigationTab)?.name, KEY_ARGS to args) }
    }
}
