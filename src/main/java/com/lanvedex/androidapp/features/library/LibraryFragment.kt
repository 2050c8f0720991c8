/*
 * Hosts three sub-pages in one child container and switches between them from tab views, each
 * click replacing whatever page is shown with a newly built fragment. Each page is tagged with its
 * tab view's id turned into a string.
 */
package com.lanvedex.androidapp.features.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.tabs.TabbedFragment

/** Root of the MyLibrary tab: current listens, the shelf of the member's books and the wishlists, one at a time. */
class LibraryFragment : TabbedFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_library, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.library_tab_current_listens).setOnClickListener { show(it.id, CurrentListensFragment()) }
        view.findViewById<View>(R.id.library_tab_my_books).setOnClickListener { show(it.id, MyBooksFragment()) }
        view.findViewById<View>(R.id.library_tab_wishlists).setOnClickListener { show(it.id, WishlistsFragment()) }
        // Current listens opens only when the child manager holds no page; a page it already
        // holds, such as one restored after recreation, stays shown.
        if (childFragmentManager.fragments.isEmpty()) show(R.id.library_tab_current_listens, CurrentListensFragment())
    }

    private fun show(tab: Int, fragment: Fragment) {
        childFragmentManager.beginTransaction().replace(R.id.library_tab_content, fragment, "$tab").commit()
    }
}
