/*
 * Stacks two LibraryListView shelves in one LinearLayout; the shelf method sets each one up, adds
 * it and has it fetch its own data. Only the library shelf has an empty-list listener, which swaps
 * that shelf for the shared empty-state screen. The new-releases shelf has no request and is
 * picked out by a category id instead.
 */
package com.lanvedex.androidapp.features.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.model.EmptyListType
import com.lanvedex.androidapp.views.LibraryListView
import com.lanvedex.base.interfaces.LibraryFragmentListener
import com.lanvedex.base.network.APIRequests

/** The shelf of the member's books, and below it a shelf of new releases to add. */
class MyBooksFragment : AudiobooksFragment() {
    /**
     * Also handed to each shelf as its location.
     */
    override val screenName: String? = "My Library - Books"

    private lateinit var shelves: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_my_books, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shelves = view.findViewById(R.id.my_books_shelves)
        val empty = view.findViewById<ViewGroup>(R.id.my_books_empty)
        val library = shelf(APIRequests.V2_GET_LIBRARY_BOOKS, getString(R.string.my_library))
        library.setEmptyListListener { _, _ -> showEmptyList(empty, library, EmptyListType.MyLibrary) }
        shelf(null, getString(R.string.library_new_releases), NEW_RELEASES_CATEGORY)
    }

    /**
     * categoryId defaults to 0 for shelves that have a request. This must run after shelves is
     * assigned, since the view is added to it.
     */
    private fun shelf(request: APIRequests?, title: String, categoryId: Int = 0): LibraryListView {
        val view = LibraryListView(requireContext(), request, title, null)
        view.setCategoryId(categoryId)
        view.setListener(activity as? LibraryFragmentListener)
        view.setLocation(screenName)
        shelves.addView(view)
        view.getAndShowData()
        return view
    }

    companion object {
        private const val NEW_RELEASES_CATEGORY = 92
    }
}
