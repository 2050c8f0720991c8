/*
 * Shows one book list and lets its owner change it. The header comes from the view model's
 * bookList LiveData through showList, and the books come from its paged flow through showBooks. A
 * non-null editAdapter marks edit mode, where the same RecyclerView holds every book for removal
 * and drag reordering. The edit button runs startEditing (load all, then showEditor) and then
 * saveEdits. saveEdits saves the order, or creates a list that was opened with books only, then
 * goes back to the paged view and refreshes it. Likes, follows, sharing and the context menu's
 * callbacks act through the view model, FollowApiCalls or the activity.
 */
package com.lanvedex.androidapp.features.home.booklists

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.google.gson.Gson
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.FragmentBookListDetailsBinding
import com.lanvedex.androidapp.callbacks.ItemMoveCallback
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.base.helpers.FollowApiCalls
import com.lanvedex.base.helpers.ShareHelper
import com.lanvedex.base.interfaces.BookListContextMenuClickListener
import com.lanvedex.base.interfaces.GeneralSuccessFailCallbackInterface
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.BookList
import com.lanvedex.base.model.BookListBookItem
import com.lanvedex.base.model.FollowMode
import com.lanvedex.base.model.LinkData
import com.lanvedex.base.model.Profile
import com.lanvedex.base.model.ui.BookListDetailsUIModel
import com.lanvedex.base.network.NetworkConstants
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.ui.Alerts
import com.lanvedex.navigation.FragmentNavigator
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * One book list: its cover, owner, likes and books. The owner edits the books (remove, reorder,
 * add by search); a list opened with books only is made when its name is saved.
 */
class BookListDetailsFragment : AudiobooksFragment(), BookListContextMenuClickListener {
    override val screenName: String? get() = "Booklist Details"

    /**
     * Set in onCreateView and cleared in onDestroyView. The binding getter throws outside that
     * span, so replies that may come later use _binding with a null check.
     */
    private var _binding: FragmentBookListDetailsBinding? = null
    private val binding get() = _binding!!
    private lateinit var viewModel: BookListDetailsViewModel
    private lateinit var pagingAdapter: BookListBookPagingAdapter
    /**
     * Non-null only in edit mode; the edit button, the empty-message rule and onEdit all test it.
     */
    private var editAdapter: BookListBookEditAdapter? = null
    /**
     * Drives drag reordering in edit mode; showBooks detaches it from the RecyclerView.
     */
    private var touchHelper: ItemTouchHelper? = null
    /**
     * The collector that feeds pages to pagingAdapter; kept so that showBooks starts at most one
     * per view.
     */
    private var booksJob: Job? = null
    /** Books were added on another screen: the cached pages are stale when this view comes back. */
    private var reloadOnReturn = false
    /**
     * Stays CAN_FOLLOW until showList reads the stored follows.
     */
    private var followMode = FollowMode.CAN_FOLLOW

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBookListDetailsBinding.inflate(inflater, container, false)
        // The view model belongs to the fragment, not the view, so its list, id and cached pages
        // survive the view being recreated, for example on coming back from the add-books screen.
        viewModel = ViewModelProvider(this, BookListDetailsViewModelFactory(arguments))[BookListDetailsViewModel::class.java]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter is built for each view; the cached flow refills it once showBooks starts
        // collecting.
        pagingAdapter = BookListBookPagingAdapter(object : BookListBookPagingAdapter.OnBookClickListener {
            override fun onClick(book: Book) { (activity as? MainActivityListener)?.displayBookDetails(book) }
        })
        binding.rvBookList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // The spinner shows while the source refreshes. The empty message shows only outside edit
        // mode, after a finished refresh that reached the end with no items, such as a list whose
        // first page comes back empty.
        pagingAdapter.addLoadStateListener { loadStates ->
            binding.progressBarList.isVisible = loadStates.source.refresh is LoadState.Loading
            binding.textRecyclerViewEmptyMessage.isVisible = editAdapter == null &&
                    loadStates.source.refresh is LoadState.NotLoading && loadStates.append.endOfPaginationReached && pagingAdapter.itemCount < 1
        }
        // A null value, before the first page has reported the list, draws nothing.
        viewModel.bookList.observe(viewLifecycleOwner) { it?.let(::showList) }

        // Passes the current state; setFavorite flips it.
        binding.buttonLike.setOnClickListener { setFavorite(viewModel.liked) }
        // The shared link is the environment's base domain, then the book-list path, then the view
        // model's current id.
        binding.imageShare.setOnClickListener {
            ShareHelper.Builder().withActivity(activity)
                .withPayload("${NetworkConstants.CURRENT_ENVIRONMENT.baseDomain}${LinkData.BOOKLIST.path}${viewModel.bookListId}").build().show()
        }
        // The menu gets the current list, which may still be null, along with the like and follow
        // state. Its choices come back through the listener overrides below.
        binding.imageContextual.setOnClickListener {
            (activity as? MainActivityListener)?.showContextMenuForBookList(this, viewModel.bookList.value, viewModel.liked, followMode)
        }
        binding.labelFollow.setOnClickListener { onFollowOrUnfollow() }
        // One button both enters and leaves edit mode.
        binding.buttonEditLayout.setOnClickListener { if (editAdapter == null) startEditing() else saveEdits() }
        binding.buttonAddBook.setOnClickListener {
            // Set before leaving so that onViewCreated, run again when the user comes back,
            // refreshes the pages. The add screen gets the ids already in the list.
            reloadOnReturn = true
            (activity as? FragmentNavigator)?.navigateTo(
                BookListAddBooksFragment.newInstance(viewModel.bookListId, viewModel.bookList.value?.bookIds.orEmpty()), BookListAddBooksFragment.TAG)
        }

        // Non-null only for a list that does not exist yet; only then are the name and description
        // editable.
        val newBooks = viewModel.newListBooks
        binding.labelListTitle.isEnabled = newBooks != null
        binding.labelListDescription.isEnabled = newBooks != null
        if (newBooks != null) {
            binding.layoutListOwn.isVisible = true
            // Adding needs a list id, which a new list lacks until it is saved; saveEdits shows
            // the button afterwards.
            binding.buttonAddBook.isVisible = false
            // A new list opens straight in the editor with creating set.
            showEditor(newBooks.map { it.toBookListBookItem() }.toMutableList(), true)
        } else {
            showBooks()
            if (reloadOnReturn) pagingAdapter.refresh()
            // Cleared so that a later view recreation without added books keeps the cached pages.
            reloadOnReturn = false
        }
    }

    /**
     * The view lifecycle scope cancels booksJob together with the view. Dropping the reference
     * lets showBooks start a new collector for the next view.
     */
    override fun onDestroyView() {
        editAdapter = null
        touchHelper = null
        booksJob = null
        _binding = null
        super.onDestroyView()
    }

    private fun showBooks() {
        // Cleared first so the load-state listener may show the empty message again.
        editAdapter = null
        touchHelper?.attachToRecyclerView(null)
        binding.editButtonText.text = getString(R.string.edit)
        // Wrapped with a footer whose retry reloads a failed page.
        binding.rvBookList.adapter = pagingAdapter.withLoadStateFooter(PagingListLoadStateAdapter { pagingAdapter.retry() })
        // collectLatest drops the submission of an older page generation when a newer one arrives.
        if (booksJob == null) booksJob = viewLifecycleOwner.lifecycleScope.launch { viewModel.books.collectLatest(pagingAdapter::submitData) }
    }

    private fun showList(list: BookList) {
        val mine = list.profileIsMine
        binding.labelListTitle.setText(list.booklistName)
        binding.labelListDescription.setText(list.description)
        // The user's own lists read as "me". Other lists show the profile's name, or anonymous
        // when the profile or its name is null.
        binding.labelListByName.text = if (mine) getString(R.string.label_me) else list.profile?.displayName ?: getString(R.string.anonymous)
        // The default user image shows when the profile image fails to load.
        binding.imageUser.load(list.profile?.profileImageUrl) { error(R.drawable.defaultuserimage) }
        binding.textNumberOfBook.text = list.totalBooks.toString()
        // The like count and icon come from the view model, not the list, because setLiked changes
        // them locally and then calls showList to redraw.
        binding.textLikeNumbers.text = viewModel.likeCount.toString()
        binding.imageLike.setImageResource(
            if (viewModel.liked) com.lanvedex.androidapp.R.drawable.like_selected else com.lanvedex.androidapp.R.drawable.like_deselected)
        binding.booklistCard.setBookList(list.coverModelsArray)
        // Owners get the edit controls. Others get the like button, plus the follow label when
        // there is a profile to follow.
        binding.layoutListOwn.isVisible = mine
        binding.buttonLike.isVisible = !mine
        binding.labelFollow.isVisible = !mine && list.profile != null
        // Follow state is a substring test on a stored preference, looking for the customer id in
        // double quotes. Stored text holding "42" with its quotes marks customer 42 as followed,
        // while "142" does not match, because a quote must come right before the 4.
        val follows = PreferencesManager.getInstance().getStringPreference("CUSTOMER_FOLLOWS_LIST")
        followMode = if (follows?.contains("\"${list.profile?.customerId}\"") == true) FollowMode.FOLLOWING else FollowMode.CAN_FOLLOW
        binding.labelFollow.followMode = followMode
    }

    private fun startEditing() {
        viewLifecycleOwner.lifecycleScope.launch {
            // loadAllBooks returns null on failure; an error then shows and the paged view stays.
            viewModel.loadAllBooks()?.let { showEditor(it, false) }
                ?: Alerts.displayError(context, getString(R.string.error_retrieving_book_list))
        }
    }

    /**
     * Switches the RecyclerView to an edit adapter over items. The drag callback reads touchHelper
     * only when a drag starts, so setting it after the adapter is enough.
     */
    private fun showEditor(items: MutableList<BookListBookItem>, creating: Boolean) {
        binding.textRecyclerViewEmptyMessage.isVisible = false
        binding.editButtonText.text = getString(R.string.done)
        editAdapter = BookListBookEditAdapter(items, creating, object : ItemMoveCallback.OnStartDragListener {
            override fun onDrag(holder: RecyclerView.ViewHolder) { touchHelper?.startDrag(holder) }
        }, object : BookListBookEditAdapter.OnListChangedListener {
            // Each change redraws the cover card from the covers of the remaining items.
            override fun listChanged(list: List<BookListBookItem>) { binding.booklistCard.setBookList(list.mapNotNull { it.cover }) }
            // The adapter calls this for the last remaining book; this code only shows the
            // keep-one-book message.
            override fun onLastItemRemove(list: List<BookListBookItem>) { Alerts.displayError(context, getString(R.string.book_list_keep_one_book)) }
        })
        touchHelper = ItemTouchHelper(ItemMoveCallback(editAdapter!!)).apply { attachToRecyclerView(binding.rvBookList) }
        binding.rvBookList.adapter = editAdapter
    }

    private fun saveEdits() {
        // Does nothing outside edit mode.
        val order = editAdapter?.getOrder() ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            // An existing list saves the new order. A new list needs a trimmed, non-empty name and
            // is created with it.
            val saved = if (viewModel.newListBooks == null) viewModel.saveBooks(order) else {
                val name = binding.labelListTitle.text.toString().trim()
                // An empty name shows a message and keeps the editor open.
                if (name.isEmpty()) return@launch Alerts.displayError(context, getString(R.string.book_list_name_needed))
                viewModel.createList(name, binding.labelListDescription.text.toString().trim(), order)
            }
            // On failure the editor stays open with its changes.
            if (!saved) return@launch Alerts.displayError(context, getString(R.string.book_list_not_saved))
            // The name and description stay editable only while creating.
            binding.labelListTitle.isEnabled = false
            binding.labelListDescription.isEnabled = false
            binding.buttonAddBook.isVisible = true
            showBooks()
            // The refresh makes the pager build a new source, which reads the view model's current
            // bookListId, so a list just created loads its own books.
            pagingAdapter.refresh()
        }
    }

    /**
     * The menu's edit choice; it is ignored when already editing.
     */
    override fun onEdit(bookList: BookList) {
        if (editAdapter == null) startEditing()
    }

    override fun onFollowOrUnfollow() {
        // Without a profile customer id there is nothing to follow.
        val customerId = viewModel.bookList.value?.profile?.customerId ?: return
        // The direction is chosen from the state before the call; followMode changes only on
        // success.
        val follow = followMode != FollowMode.FOLLOWING
        val callback = object : GeneralSuccessFailCallbackInterface {
            override fun onSuccess() {
                followMode = if (follow) FollowMode.FOLLOWING else FollowMode.CAN_FOLLOW
                // The reply may come after the view is gone, hence the null-safe binding and
                // context.
                _binding?.labelFollow?.followMode = followMode
            }
            override fun onFailure() { context?.let { Alerts.displayError(it, it.getString(R.string.error_something_went_wrong)) } }
        }
        if (follow) FollowApiCalls.followItem(customerId, CUSTOMER_FOLLOW_TYPE, menuLocation, callback)
        else FollowApiCalls.unFollowItem(customerId, CUSTOMER_FOLLOW_TYPE, callback)
    }

    /**
     * Opens the creator's public profile only when the profile has a customer id.
     */
    override fun showCreator(profile: Profile) {
        profile.customerId?.let { (activity as? MainActivityListener)?.displayPublicProfile(it) }
    }

    /** [favorite] is the state before the change, as the context menu passes it. */
    override fun setFavorite(favorite: Boolean) {
        viewLifecycleOwner.lifecycleScope.launch {
            // On success, showList redraws the like icon and count from the view model. On
            // failure, nothing changes except the error shown.
            if (viewModel.setLiked(!favorite)) viewModel.bookList.value?.let(::showList)
            else Alerts.displayError(context, getString(R.string.error_something_went_wrong))
        }
    }

    override fun showMyProfile() {
        (activity as? FragmentNavigator)?.navigateTo(NavigationRoute.MyProfile)
    }

    companion object {
        /**
         * Argument keys that BookListDetailsViewModel reads back.
         */
        const val KEY_BOOK_LIST = "KEY_BOOK_LIST"
        const val KEY_BOOKS = "KEY_BOOKS"
        const val KEY_BOOK_LIST_ID = "KEY_BOOK_LIST_ID"
        private const val CUSTOMER_FOLLOW_TYPE = 3

        @JvmStatic
        val TAG: String = BookListDetailsFragment::class.java.simpleName

        /**
         * Each part of details is stored only when set: the list as Gson JSON, the books as a
         * parcelable list and the id as an int. A missing id reads back as 0, which with books
         * present opens a new, unsaved list.
         */
        fun newInstance(details: BookListDetailsUIModel) = BookListDetailsFragment().apply {
            arguments = Bundle().apply {
                details.bookList?.let { putString(KEY_BOOK_LIST, Gson().toJson(it)) }
                details.books?.let { putParcelableArrayList(KEY_BOOKS, ArrayList(it)) }
                details.bookListId?.let { putInt(KEY_BOOK_LIST_ID, it) }
            }
        }
    }
}
