/*
 * Shows two WishlistView lists in one container, each firing its own API call, and passes their
 * clicks and menus to the hosting activity when it is a LibraryFragmentListener. load runs on
 * resume when the container is empty or the app flags the wishlists for refresh, and again after a
 * book's wishlist state changes through the fallback menu callback. The binding exists only
 * between onCreateView and onDestroyView.
 */
package com.lanvedex.androidapp.features.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.FragmentWishlistsBinding
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.model.EmptyListType
import com.lanvedex.androidapp.views.WishlistView
import com.lanvedex.base.helpers.ContextViewConst
import com.lanvedex.base.interfaces.LibraryFragmentListener
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.BrowseType
import com.lanvedex.base.network.APIRequests

/** The member's wishlist and the family wishlist (saved books with their other editions). */
class WishlistsFragment : AudiobooksFragment(), WishlistView.Listener {
    override val screenName: String? = "My Library - Wishlists"

    private var binding: FragmentWishlistsBinding? = null

    /**
     * Looked up on each use, so it is null while the fragment is detached or when the activity
     * lacks the interface, and the forwarding calls below then do nothing.
     */
    private val host get() = activity as? LibraryFragmentListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentWishlistsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // A childCount of 0 means nothing is built yet. With a null binding the comparison is
        // false, so only the refresh flag can trigger load, which then returns at once.
        if (binding?.mainContainer?.childCount == 0 || AudiobooksApp.getInstance().isWishlistsRefreshNeeded) load()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun load() {
        val b = binding ?: return
        // Clearing both containers and resetting visibility lets load run again without
        // duplicating lists or leaving an earlier empty state on screen.
        b.mainContainer.removeAllViews()
        b.emptyViewHolder.removeAllViews()
        b.shimmerItem.root.visibility = View.GONE
        b.txtError.visibility = View.GONE
        b.mainContainer.visibility = View.VISIBLE
        wishlist(APIRequests.V2_GET_SAVED_BOOKS, getString(R.string.my_wishlist))
        val family = wishlist(APIRequests.V2_GET_FAMILY_SAVED, getString(R.string.family_wishlists))
        // The family list holds the saved books, so its empty state stands for both lists.
        family.setEmptyListListener { _, _ -> showEmptyList(b.emptyViewHolder, b.mainContainer, EmptyListType.Wishlist) }
    }

    private fun wishlist(request: APIRequests, title: String): WishlistView {
        val view = WishlistView(requireContext(), request, title, null, false)
        view.setListener(this)
        view.setLocation(screenName)
        // Relies on a live binding; it is reached only from load after that check.
        binding!!.mainContainer.addView(view)
        view.makeAPICall()
        return view
    }

    /** The wishlists load afresh once a book is saved or removed from the menu. */
    override fun showContextMenuForBook(book: Book?, menuContext: Int, closeInterface: ContextViewConst.ContextViewClosedInterface?) {
        // A caller's own close callback is passed on unchanged and nothing reloads here. Only the
        // fallback callback sets the app's wishlist refresh and then rebuilds both lists.
        host?.showContextMenuForBook(book, menuContext, closeInterface ?: object : ContextViewConst.ContextViewClosedInterface {
            override fun onWishListStateUpdated() {
                AudiobooksApp.getInstance().refreshWishlists(true)
                load()
            }
        })
    }

    override fun displayBookDetails(book: Book?) {
        host?.displayBookDetails(book)
    }

    override fun onShowCarouselFragment(
        title: String?, link: String?, categoryId: Int, request: APIRequests?, sortMode: String?, positionToCenter: Int,
        bookIdToCenter: Int, bookList: ArrayList<Book>?, totalBooksInTheLink: Int, categoryName: String?, categoryText: String?,
        categoryType: String?,
    ) {
        host?.onShowCarouselFragment(title, link, categoryId, request, sortMode, positionToCenter, bookIdToCenter, bookList,
            totalBooksInTheLink, categoryName, categoryText, categoryType)
    }

    override fun onDisplaySeeMore(title: String?, sectionId: Int, sortMode: String?, sortMenuTitle: String?) {
        // The listener's call carries no browse type, so the standard one is supplied.
        host?.onDisplaySeeMore(title, sectionId, sortMode, sortMenuTitle, BrowseType.STANDARD)
    }
}
