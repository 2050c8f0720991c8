package com.lanvedex.androidapp.views

import android.app.Application
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.lanvedex.androidapp.app.databinding.ViewBookDetailsBinding
import com.lanvedex.androidapp.config.FlavorConfig
import com.lanvedex.androidapp.features.details.NewBookDetailsViewModel
import com.lanvedex.androidapp.features.details.NewBookDetailsViewModelFactory
import com.lanvedex.androidapp.features.home.booklists.BookListHorizontalPagingAdapter
import com.lanvedex.androidapp.interfaces.BookDetailsViewListener
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.adapters.FollowingUserAdapter
import com.lanvedex.base.helpers.ShareHelper
import com.lanvedex.base.interfaces.ApplicationInterface
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.interfaces.MyReviewPanelListener
import com.lanvedex.base.interfaces.OnBookListItemClickListener
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.BookList
import com.lanvedex.base.model.BookListsType
import com.lanvedex.base.model.LinkData
import com.lanvedex.base.network.EventTracker
import com.lanvedex.base.network.NetworkConstants
import com.lanvedex.base.preferences.FeatureCheck
import com.lanvedex.base.repository.Status
import com.lanvedex.base.utils.BookReviewManager
import com.lanvedex.base.viewmodel.BookDetailsBookObjectViewModel
import com.lanvedex.base.viewmodel.BookDetailsViewModel
import com.lanvedex.base.viewmodel.factory.BookDetailsViewModelFactory
import kotlinx.coroutines.launch

/**
 * This view is given to a fragment
 * and contains the layout of the screen
 */
class BookDetailsView(
    val fragment: Fragment,
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle),
    MyReviewPanelListener {

    private val BookDetailsViewModel_KEY = "bookDetailsViewModel"
    /**
     * Declared above the init block so it exists before bindViews() runs; properties declared
     * after init, such as tagsIdList and bookReviewManager, are still unset while bindViews()
     * executes.
     */
    val binding: ViewBookDetailsBinding = ViewBookDetailsBinding.inflate(
        LayoutInflater.from(context), this, true)

    // GETTERS

    val onScrollTrigger1 get() = binding.layoutRatings
    val onScrollTrigger2 get() = binding.similarBooksLayout

    private var appInstance: Application = ContextHolder.getApplication()
    var appInterface = appInstance as ApplicationInterface

    private var bookDetailsViewModelFactory: BookDetailsViewModelFactory? = null
    private var bookDetailsViewModel: BookDetailsViewModel? = null
    var bookDetailsBookObjectViewModel: BookDetailsBookObjectViewModel? = null
    private var newViewModelFactory: NewBookDetailsViewModelFactory? = null
    var newBookDetailsViewModel: NewBookDetailsViewModel? = null
    var bookDetailsFragmentListener: MainActivityListener? = null
    private var bookDetailsViewListener: BookDetailsViewListener? = null
    private var layoutToTransitionFrom: ViewGroup? = null

    var location = ""
    var source = "null"

    var categoryName: String? = null

    init {
        bindViews()
    }

    private val tagsIdList = intArrayOf(
        com.lanvedex.androidapp.R.id.view_1, com.lanvedex.androidapp.R.id.view_2,
        com.lanvedex.androidapp.R.id.view_3, com.lanvedex.androidapp.R.id.view_4,
        com.lanvedex.androidapp.R.id.view_5, com.lanvedex.androidapp.R.id.view_6,
        com.lanvedex.androidapp.R.id.view_7, com.lanvedex.androidapp.R.id.view_8,
        com.lanvedex.androidapp.R.id.view_9, com.lanvedex.androidapp.R.id.view_10,
        com.lanvedex.androidapp.R.id.view_11, com.lanvedex.androidapp.R.id.view_12,
        com.lanvedex.androidapp.R.id.view_13, com.lanvedex.androidapp.R.id.view_14,
        com.lanvedex.androidapp.R.id.view_15, com.lanvedex.androidapp.R.id.view_16,
        com.lanvedex.androidapp.R.id.view_17, com.lanvedex.androidapp.R.id.view_18,
        com.lanvedex.androidapp.R.id.view_19, com.lanvedex.androidapp.R.id.view_20
    )

    fun setIsInCarousel(shallBeInCarousel: Boolean) {
        bookDetailsViewModel?.isInCarousel = shallBeInCarousel
    }

    /**
     * Returns -1 until a book is set, and callers such as the view-all click pass that value
     * through unchanged.
     */
    val bookId: Int
        get() {
            val book: Book? = bookDetailsBookObjectViewModel?.book
            return if (book != null) {
                book.id
            } else -1

            // Book not set yet, return an invalid ID
        }

    private var bookDetailsViewModel_key = BookDetailsViewModel_KEY

    /**
     * Appends to the base key, so "42" gives "bookDetailsViewModel42".
     */
    fun setBookDetailsViewModelKey(key: String) {
        bookDetailsViewModel_key = BookDetailsViewModel_KEY + key
    }

    /**
     * Must run before setIsInCarousel, animateMainLayout or setBook, which are silent no-ops while
     * the model is null. ViewModelProvider returns the instance already stored under this key for
     * the fragment, so state survives view recreation.
     */
    fun instantiateLocalViewModel() {
        bookDetailsViewModelFactory = BookDetailsViewModelFactory(null)
        bookDetailsViewModel =
            ViewModelProvider(
                fragment, bookDetailsViewModelFactory!!
            ).get(
                BookDetailsViewModel_KEY, BookDetailsViewModel::class.java
            )
    }

    fun instantiateNewViewModel() {
        newViewModelFactory = NewBookDetailsViewModelFactory()
        newBookDetailsViewModel = ViewModelProvider(fragment, newViewModelFactory!!).get(
                NewBookDetailsViewModel::class.java
            )
    }

    var bookListHorizontalAdapter: BookListHorizontalPagingAdapter? = null

    fun animateMainLayout(shallAnimate: Boolean) {
        bookDetailsViewModel?.animateMainLayout = shallAnimate
    }

    private fun bindViews() {
        // View state is only saved for views with an id; a generated id keeps several instances
        // from colliding.
        id = ViewCompat.generateViewId()
        isSaveEnabled = true
        binding.writeAReviewButton.text =
            resources.getString(com.lanvedex.androidapp.app.R.string.write_a_review)

        binding.listviewCustomers.setListTitle(resources.getString(com.lanvedex.androidapp.app.R.string.members_who_purchased))

        binding.listviewCustomers.setOnCustomerClickListener(object : FollowingUserAdapter.OnCustomerClickListener {
            override fun onClick(customerId: String) {
                bookDetailsFragmentListener?.displayPublicProfile(customerId)
            }
        })

        binding.listviewCustomers.setViewAllButtonListener {
            bookDetailsFragmentListener?.showFollowFragment(bookDetailsBookObjectViewModel?.book)
        }

        // A zero change duration makes rebinding a changed item show at once instead of
        // cross-fading.
        binding.recyclerviewBookLists.itemAnimator?.changeDuration = 0

        // The current activity must implement MainActivityListener or this cast throws.
        binding.linearViewAll.setOnClickListener {
            (ContextHolder.getActivity() as MainActivityListener).showViewAllBookListsFragment(
                BookListsType.LISTS_WITH_BOOK(
                    bookId
                )
            )
        }

        // Checked once at construction, so a later flag change does not add or remove the list.
        if (FeatureCheck.shouldShowBooklists()) {
            binding.booklistContainer.visibility = VISIBLE
            binding.recyclerviewBookLists.visibility = VISIBLE

            bookListHorizontalAdapter =
                BookListHorizontalPagingAdapter(object : OnBookListItemClickListener {
                    override fun onLikeClick(isLiked: Boolean, bookListId: Int, position: Int) {
                        // Tied to the fragment's view lifecycle, so the like request is cancelled
                        // when the view is destroyed.
                        fragment.viewLifecycleOwner.lifecycleScope.launch {
                            likebookList(isLiked, this@BookDetailsView, bookListId, position)
                        }
                    }

                    override fun onClick(bookList: BookList) {
                        (ContextHolder.getActivity() as MainActivityListener).showBookListDetailFragment(
                            bookList
                        )
                    }
                })

            binding.recyclerviewBookLists.adapter = bookListHorizontalAdapter
            binding.recyclerviewBookLists.itemAnimator?.changeDuration = 0
        } else {
            binding.booklistContainer.visibility = GONE
            binding.recyclerviewBookLists.visibility = GONE
        }

        binding.shareIcon.visibility = VISIBLE
        binding.shareIcon.setOnClickListener {
            // Base domain, then book path, then id; with no selected book the id renders as the
            // text "null".
            val path = "${NetworkConstants.CURRENT_ENVIRONMENT.baseDomain}${LinkData.BOOK.path}${
                bookDetailsViewModel?.selectedBook?.id
            }"

            val shareHelper =
                ShareHelper.Builder()
                    .withActivity(ContextHolder.getActivity())
                    .withPayload(path)
                    .build()
            shareHelper.show()

            // -1 is reported when no book is selected.
            EventTracker.instance.sendShareBookTappedEvent(
                bookDetailsViewModel?.selectedBook?.id ?: -1,
                location
            )
        }
    }

    private var bookReviewManager: BookReviewManager? = null

    fun getBook(): Book? = bookDetailsBookObjectViewModel?.book

    /**
     * Keeps both view models holding the same book; a model that is not created yet is skipped.
     */
    fun setBook(book: Book?) {
        bookDetailsBookObjectViewModel?.book = book
        bookDetailsViewModel?.book = book
    }

    /**
     * Fetches only when nothing is loaded and no request has started, so repeated calls do not
     * refetch. With no view model the status check fails and nothing happens.
     */
    fun loadReviews() {
        if (bookDetailsViewModel?.reviewsList == null && bookDetailsViewModel?.reviewsLoadStatus
                ?.value == Status.IDLE
        ) {
            // Clears earlier review views so a fresh load does not append duplicates.
            binding.customerReviewsContainerActual.removeAllViews()
            bookDetailsViewModel?.getReviews()
        }

        // Purchasers load only for flavors that show them, and only once from IDLE.
        if (FlavorConfig.shouldShowBookPurchasers) {
            if (bookDetailsViewModel?.bookPurchasersLoadStatus?.value == Status.IDLE) {
                bookDetailsViewModel?.onShowBookPurchasers()
            }
        }
    }
}
