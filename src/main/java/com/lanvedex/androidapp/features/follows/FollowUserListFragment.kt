/*
 * Shows one of two lists, picked from the arguments. With a book, a CustomersListView shows that
 * book's purchasers, loaded once through BookRepository. Without one, a Pager feeds a RecyclerView
 * of follows or followers. Paged users become adapter models whose follow state is FOLLOWING in
 * follows mode, or is looked up in a stored follows list for followers. Row taps open a public
 * profile, and follow buttons call the follow or unfollow API and then set the row from the
 * result.
 */
package com.lanvedex.androidapp.features.follows

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.map
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.UserFollowingRecyclerviewContainerBinding
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.base.adapters.FollowingUserAdapter
import com.lanvedex.base.helpers.FollowApiCalls
import com.lanvedex.base.interfaces.GeneralSuccessFailCallbackInterface
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.FollowMode
import com.lanvedex.base.model.FollowUserAdapterModel
import com.lanvedex.base.model.FollowUserListFragmentMode
import com.lanvedex.base.model.FollowUserModel
import com.lanvedex.base.model.ProfilePrivacyMode
import com.lanvedex.base.model.UserModel
import com.lanvedex.base.network.followsService
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.repository.BookRepListener
import com.lanvedex.base.repository.BookRepository
import com.lanvedex.base.repository.viewall.FollowersUserListPagingSource
import com.lanvedex.base.repository.viewall.FollowsUserListPagingSource
import com.lanvedex.base.views.CustomersListView
import com.lanvedex.navigation.FragmentNavigator
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The members the member follows, or their followers, paged, each with follow / unfollow; or, for a
 * book, the members who have it.
 */
class FollowUserListFragment : AudiobooksFragment(), FollowingUserAdapter.OnCustomerClickListener, FollowingUserAdapter.OnFollowClickListener {
    override val screenName = "Follows"
    /**
     * Created with the fragment, so it outlives each view and is attached again in onViewCreated.
     */
    private val adapter = FollowingUserAdapter(this, this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_follow_user_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val arguments = requireArguments()
        val list = UserFollowingRecyclerviewContainerBinding.bind(view.findViewById(R.id.follow_list)).userFollowRecyclerview
        val book = arguments.getParcelable<Book>(KEY_BOOK)
        // Book mode hides the paged list and returns here, so no pager is started.
        if (book != null) {
            list.visibility = View.GONE
            showMembersWithBook(view.findViewById(R.id.follow_list_main), book)
            return
        }
        // Any mode other than FOLLOWS, including a missing one, shows followers.
        val follows = arguments.getString(KEY_MODE) == FollowUserListFragmentMode.FOLLOWS.name
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        // Runs in the view's lifecycle scope; collectLatest cancels the handling of a page still
        // in progress when a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            Pager(PagingConfig(pageSize = PAGE_SIZE)) {
                // Paging calls this lambda for each new source, so each refresh gets a fresh
                // paging source.
                if (follows) FollowsUserListPagingSource(followsService()) else FollowersUserListPagingSource(followsService())
            }.flow.collectLatest { page -> adapter.submitData(page.map { toModel(it, follows) }) }
        }
    }

    private fun toModel(user: FollowUserModel, follows: Boolean): FollowUserAdapterModel {
        // A missing id, name or image becomes an empty string.
        val id = user.customerId ?: ""
        // In follows mode every row is already followed. Otherwise the id is searched with quotes
        // in the stored string, e.g. id 42 matches the text "42" but not "142".
        val followed = follows || PreferencesManager.getInstance().getStringPreference("CUSTOMER_FOLLOWS_LIST")?.contains("\"$id\"") == true
        return FollowUserAdapterModel(user.displayName ?: "", id, user.profileImageUrl ?: "", ProfilePrivacyMode.PUBLIC, false,
            if (followed) FollowMode.FOLLOWING else FollowMode.CAN_FOLLOW)
    }

    /**
     * Asks once for up to PAGE_SIZE purchasers from offset 0; an error is passed on as an empty
     * list.
     */
    private fun showMembersWithBook(main: LinearLayout, book: Book) {
        val members = CustomersListView(requireContext())
        members.listTitle = getString(R.string.account_members_with_book)
        members.errorTitle = getString(R.string.account_no_members)
        members.onCustomerClickListener = this
        main.addView(members)
        members.setLoading(true)
        BookRepository.getInstance().getBookPurchasers(book.id, PAGE_SIZE, 0, TAG, object : BookRepListener<ArrayList<UserModel>> {
            override fun onDataReceived(data: ArrayList<UserModel>?) = members.updateList(data.orEmpty(), false)
            override fun onError(errorMessage: String?) = members.updateList(emptyList(), false)
        })
    }

    /**
     * Row tap opens that member's public profile.
     */
    override fun onClick(customerId: String) {
        (activity as? FragmentNavigator)?.navigateTo(NavigationRoute.PublicProfile(customerId))
    }

    /** [followMode] is the row's mode before the tap; the row already shows the other one. */
    override fun onClick(followMode: FollowMode, customerId: String, position: Int) {
        // Success sets the inverted mode; failure restores the mode from before the tap.
        val callback = object : GeneralSuccessFailCallbackInterface {
            override fun onSuccess() = adapter.updateFollowModeForItem(position, followMode.invert())
            override fun onFailure() = adapter.updateFollowModeForItem(position, followMode)
        }
        // CAN_FOLLOW triggers a follow; any other mode triggers an unfollow.
        if (followMode == FollowMode.CAN_FOLLOW) FollowApiCalls.followItem(customerId, 3, menuLocation, callback)
        else FollowApiCalls.unFollowItem(customerId, 3, callback)
    }

    override fun onDestroyView() {
        // Cancels a pending purchasers request under this tag.
        BookRepository.getInstance().cancelRequests(TAG)
        super.onDestroyView()
    }

    companion object {
        private const val KEY_MODE = "mode"
        private const val KEY_BOOK = "book"
        private const val PAGE_SIZE = 20
        private const val TAG = "FollowUserListFragment"

        /**
         * The FollowUserListUIModel constructors set only one of mode and book. A null mode is
         * stored as a null string, which later selects followers.
         */
        fun newInstance(model: FollowUserListUIModel) =
            FollowUserListFragment().apply { arguments = bundleOf(KEY_MODE to model.mode?.name, KEY_BOOK to model.book) }
    }
}
