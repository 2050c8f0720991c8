/*
 * Builds the book details screen as a LinearLayout hosted by a fragment. It fills the bound views
 * from the book in a shared BookDetailsBookObjectViewModel and wires their clicks to
 * MainActivityListener callbacks, API requests and event tracking. delayedInit reads the shared
 * model, the listener, location, source and both view models, so these need to be in place before
 * it runs; loadReviews then starts the review and purchaser fetches. Those results come back as
 * LiveData statuses that delayedInit observes, while book lists and similar titles come from
 * NewBookDetailsViewModel. Switching abridgement inside a carousel swaps the book in place and
 * reruns delayedInit and loadReviews.
 */
package com.lanvedex.androidapp.views

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.util.Patterns
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.ViewBookDetailsBinding
import com.lanvedex.androidapp.config.FlavorConfig
import com.lanvedex.androidapp.features.details.NewBookDetailsViewModel
import com.lanvedex.androidapp.features.details.NewBookDetailsViewModelFactory
import com.lanvedex.androidapp.features.home.booklists.BookListHorizontalPagingAdapter
import com.lanvedex.androidapp.interfaces.BookDetailsViewListener
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.adapters.FollowingUserAdapter
import com.lanvedex.base.dialog.ImprovedStyleDialog
import com.lanvedex.base.helpers.AccountHelper
import com.lanvedex.base.helpers.BadgeHelper
import com.lanvedex.base.helpers.ContextViewConst
import com.lanvedex.base.helpers.LayoutHelper
import com.lanvedex.base.helpers.LoggedInStateHelper
import com.lanvedex.base.helpers.ReportActionListener
import com.lanvedex.base.helpers.ReportPopupHelper
import com.lanvedex.base.helpers.ShareHelper
import com.lanvedex.base.helpers.StringHelper
import com.lanvedex.base.interfaces.ApplicationInterface
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.interfaces.MyReviewPanelListener
import com.lanvedex.base.interfaces.OnBookListItemClickListener
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.BookList
import com.lanvedex.base.model.BookListsType
import com.lanvedex.base.model.BrowseType
import com.lanvedex.base.model.FlagTarget
import com.lanvedex.base.model.FollowItem
import com.lanvedex.base.model.FollowMode
import com.lanvedex.base.model.LinkData
import com.lanvedex.base.model.ReviewInfo
import com.lanvedex.base.model.SwipePopupPagerModel
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.network.CrashlyticsLog
import com.lanvedex.base.network.EventTracker
import com.lanvedex.base.network.NetworkConstants
import com.lanvedex.base.preferences.FeatureCheck
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.repository.Status
import com.lanvedex.base.ui.Alerts
import com.lanvedex.base.ui.DialogCreator
import com.lanvedex.base.utils.BookHelper
import com.lanvedex.base.utils.BookReviewManager
import com.lanvedex.base.utils.ScreenUtil
import com.lanvedex.base.utils.convertToOldOptions
import com.lanvedex.base.viewmodel.BookDetailsBookObjectViewModel
import com.lanvedex.base.viewmodel.BookDetailsViewModel
import com.lanvedex.base.viewmodel.factory.BookDetailsViewModelFactory
import com.lanvedex.base.views.FontTextView
import com.lanvedex.base.views.MyReviewPanel
import com.lanvedex.base.views.StarRatingPanel
import kotlinx.coroutines.launch

/**
 * This view is given to a fragment
 * and contains the layout of the screen
 */
class BookDetailsView @JvmOverloads constructor(
  val fragment: Fragment,
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr), MyReviewPanelListener {
    /**
     * Base key for both ViewModelProvider lookups. setBookDetailsViewModelKey appends a suffix to
     * it, so several of these views inside one fragment can each get their own view model
     * instances instead of sharing one.
     */
    private val BookDetailsViewModel_KEY = "bookDetailsViewModel"
    /**
     * Inflated with this view as parent and attachToParent true, so the layout's views become
     * children of this LinearLayout as soon as the property initializes, before the init block
     * calls bindViews.
     */
    val binding: ViewBookDetailsBinding = ViewBookDetailsBinding.inflate(
        LayoutInflater.from(context), this, true)

    // GETTERS

    val onScrollTrigger1 get() = binding.layoutRatings
    val onScrollTrigger2 get() = binding.similarBooksLayout

    private var appInstance: Application = ContextHolder.getApplication()
    /**
     * The same Application cast to ApplicationInterface. If the application class does not
     * implement that interface, the cast throws ClassCastException while the view is being
     * constructed.
     */
    var appInterface = appInstance as ApplicationInterface

    /**
     * Both view models and their factories stay null until instantiateLocalViewModel and
     * instantiateNewViewModel run. Every ?. call on them before that does nothing, so
     * setIsInCarousel, animateMainLayout and setBook have no effect on the local model if they are
     * called first.
     */
    private var bookDetailsViewModelFactory: BookDetailsViewModelFactory? = null
    private var bookDetailsViewModel: BookDetailsViewModel? = null
    /**
     * Shared model holding the current book. It is set through setSharedViewModel, and nearly
     * every method here reads the book from it at the moment it runs rather than keeping a copy.
     */
    var bookDetailsBookObjectViewModel: BookDetailsBookObjectViewModel? = null
    private var newViewModelFactory: NewBookDetailsViewModelFactory? = null
    var newBookDetailsViewModel: NewBookDetailsViewModel? = null
    var bookDetailsFragmentListener: MainActivityListener? = null
    var bookDetailsViewListener: BookDetailsViewListener? = null
    /**
     * When non-null, a successful review load starts a ChangeBounds transition on this group, so
     * the bounds changes caused by the new review panels are animated.
     */
    var layoutToTransitionFrom: ViewGroup? = null

    /**
     * Compared against the exact strings "Member Deals" and "VIP Rewards" to turn on deals mode.
     * It is also passed to review panels and to the share and play events.
     */
    var location = ""
    /**
     * Defaults to the text "null", not a null reference. It is forwarded to onPlayButtonClicked
     * and to the play event.
     */
    var source = "null"
        private set

    var categoryName: String? = null
        private set

    init {
        bindViews()
    }

    /**
     * Fixed view ids for tag chips, one per tag position. delayedInit gives the tag at index i the
     * id at index i, so RelativeLayout rules can anchor each chip to earlier ones. The array holds
     * 20 ids.
     */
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

    /**
     * Stored on the local view model, where delayedInit combines it with animateMainLayout. In
     * carousel mode, the abridgement toggles also swap the book in place instead of opening a new
     * screen.
     */
    fun setIsInCarousel(shallBeInCarousel: Boolean) {
        bookDetailsViewModel?.inCarousel = shallBeInCarousel
    }

    /**
     * Computed on each read from the shared model. It returns -1 when there is no model or no
     * book, and that -1 reaches the view-all, book list and similar titles calls if they run
     * before a book is set.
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
     * Needs to run before the two instantiate methods to take effect. For example, key "7" gives
     * "bookDetailsViewModel7" for the local model and "newbookDetailsViewModel7" for the new one.
     */
    fun setBookDetailsViewModelKey(key: String) {
        bookDetailsViewModel_key = BookDetailsViewModel_KEY + key
    }

    /**
     * ViewModelProvider is scoped to the fragment's store, so a repeated call with the same key
     * returns the existing instance instead of building a new one. The factory is created with a
     * null argument.
     */
    fun instantiateLocalViewModel() {
        bookDetailsViewModelFactory = BookDetailsViewModelFactory(null)
        bookDetailsViewModel =
            ViewModelProvider(
                fragment, bookDetailsViewModelFactory!!
            ).get(
                bookDetailsViewModel_key, BookDetailsViewModel::class.java
            )
    }

    /**
     * The "new" prefix keeps this key different from the local model's key, even though both come
     * from the same suffix.
     */
    fun instantiateNewViewModel() {
        newViewModelFactory = NewBookDetailsViewModelFactory()
        newBookDetailsViewModel = ViewModelProvider(fragment, newViewModelFactory!!).get(
                "new$bookDetailsViewModel_key", NewBookDetailsViewModel::class.java
            )
    }

    /**
     * Created in bindViews only when the book lists feature is on. Otherwise it stays null, and
     * the later submitData and load-state calls are skipped through ?.
     */
    var bookListHorizontalAdapter: BookListHorizontalPagingAdapter? = null

    /**
     * Read in delayedInit together with inCarousel. The main layout transition runs only when both
     * flags are true.
     */
    fun animateMainLayout(shallAnimate: Boolean) {
        bookDetailsViewModel?.animateMainLayout = shallAnimate
    }

    /**
     * Runs once, from init. It sets up text and listeners that do not depend on a particular book;
     * those listeners look up the book or bookId only when they are clicked.
     */
    private fun bindViews() {
        // Android saves and restores a view's state only when the view has an id and saving is
        // enabled. The generated id is unique within the process.
        id = ViewCompat.generateViewId()
        isSaveEnabled = true
        binding.writeAReviewButton.text =
            resources.getString(com.lanvedex.androidapp.app.R.string.write_a_review)

        binding.listviewCustomers.listTitle = resources.getString(com.lanvedex.androidapp.app.R.string.members_who_purchased)

        // Purchaser rows open the tapped customer's public profile. The "view all" button passes
        // the current book to the follow screen.
        binding.listviewCustomers.onCustomerClickListener = object : FollowingUserAdapter.OnCustomerClickListener {
            override fun onClick(customerId: String) {
                bookDetailsFragmentListener?.displayPublicProfile(customerId)
            }
        }

        binding.listviewCustomers.viewAllButtonListener = OnClickListener {
            bookDetailsFragmentListener?.showFollowFragment(bookDetailsBookObjectViewModel?.book)
        }

        // A change duration of zero stops the item animator from cross-fading items whose content
        // changes.
        binding.recyclerviewBookLists.itemAnimator?.changeDuration = 0

        // The activity is cast to MainActivityListener directly, not through
        // bookDetailsFragmentListener. bookId is read at click time.
        binding.linearViewAll.setOnClickListener {
            (ContextHolder.getActivity() as MainActivityListener).showViewAllBookListsFragment(
                BookListsType.LISTS_WITH_BOOK(
                    bookId
                )
            )
        }

        // The feature flag decides whether the book list section exists at all. When it is off,
        // both views are hidden and no adapter is created.
        if (FeatureCheck.shouldShowBooklists()) {
            binding.booklistContainer.visibility = VISIBLE
            binding.recyclerviewBookLists.visibility = VISIBLE

            bookListHorizontalAdapter =
                BookListHorizontalPagingAdapter(object : OnBookListItemClickListener {
                    override fun onLikeClick(isLiked: Boolean, bookListId: Int, position: Int) {
                        // The like update runs in a coroutine tied to the fragment's view
                        // lifecycle, so it is cancelled when that view is destroyed.
                        fragment.viewLifecycleOwner.lifecycleScope.launch {
                            updateBookListLike(isLiked, bookListId, position)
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
            // Concatenates the base domain, LinkData.BOOK.path and the selected book's id with no
            // separator added here; for id 42 the payload ends in that path followed by 42. The id
            // comes from bookDetailsViewModel.selectedBook, not from the shared model.
            val path = "${NetworkConstants.CURRENT_ENVIRONMENT.baseDomain}${LinkData.BOOK.path}${
                bookDetailsViewModel?.selectedBook?.id
            }"

            val shareHelper =
                ShareHelper.Builder()
                    .withActivity(ContextHolder.getActivity())
                    .withPayload(path)
                    .build()
            shareHelper.show()

            // The event reports -1 as the id when there is no selected book, together with the
            // current location.
            EventTracker.instance.sendShareBookTappedEvent(
                bookDetailsViewModel?.selectedBook?.id ?: -1,
                location
            )
        }
    }

    /**
     * Filled in by delayedInit. The book rating handler writes to the review cache only when this
     * is non-null.
     */
    private var bookReviewManager: BookReviewManager? = null

    val book: Book? get() = bookDetailsBookObjectViewModel?.book

    /**
     * Writes the book to the shared model first, then hands it to the local view model. Either
     * write is skipped when that model is null.
     */
    fun setBook(book: Book?) {
        bookDetailsBookObjectViewModel?.book = book
        bookDetailsViewModel?.setBook(book)
    }

    /**
     * Fetches reviews only while no list is loaded and the status is IDLE, so repeated calls do
     * not refetch once a load has started or finished.
     */
    fun loadReviews() {
        if (bookDetailsViewModel?.reviewsList == null && bookDetailsViewModel?.reviewsLoadStatus
                ?.value == Status.IDLE
        ) {
            // Clearing the container here matters because the SUCCESS observer builds panels only
            // into an empty container.
            binding.customerReviewsContainerActual.removeAllViews()
            bookDetailsViewModel?.getReviews()
        }

        // Purchasers are requested only in flavors that show them, and only from the IDLE status.
        if (FlavorConfig.shouldShowBookPurchasers) {
            if (bookDetailsViewModel?.bookPurchasersLoadStatus?.value == Status.IDLE) {
                bookDetailsViewModel?.onShowBookPurchasers()
            }
        }
    }

    // Binds the current book to the details views and wires their observers and click handlers.
    fun delayedInit() {

        // Deals mode is set before anything else, so the author, narrator, series and tag code
        // further down already sees it and leaves those views without click handlers.
        if ((location == "Member Deals" || location == "VIP Rewards"))
        {
            bookDetailsViewModel?.dealsMode = true
        }

        bookReviewManager = BookReviewManager.getInstance()

        // Observed with the fragment as lifecycle owner. Each status drives the review container
        // and the "view more" controls.
        bookDetailsViewModel?.reviewsLoadStatus?.observe(fragment) { status ->
            when (status) {
                Status.IDLE -> {
                    // IDLE resets the container and its padding and hides the "view more"
                    // controls, ready for a fresh load.
                    binding.customerReviewsContainerActual.removeAllViews()
                    binding.customerReviewsContainerActual.setPadding(0, 0, 0, 0)
                    binding.viewMoreReviewsButton.visibility = GONE
                    binding.reviewText.visibility = GONE
                }

                Status.SUCCESS -> {
                    // When layoutToTransitionFrom is set, the transition is started before any
                    // views change, so every change below in this pass is animated.
                    val changeBounds = ChangeBounds()
                    changeBounds.interpolator = AccelerateDecelerateInterpolator()
                    if (layoutToTransitionFrom != null)
                        TransitionManager.beginDelayedTransition(layoutToTransitionFrom!!, changeBounds)

                    if (bookDetailsViewModel?.reviewsList != null && bookDetailsViewModel?.reviewsList?.reviews != null) {
                        val reviewsList = bookDetailsViewModel?.reviewsList?.reviews
                        // A missing total counts as 0. For example, total 0 hides the controls and
                        // keeps zero padding, 2 adds bottom padding but keeps "view more" hidden,
                        // and 5 adds padding and shows "view more" with a click that opens the
                        // full review screen.
                        val totalReviews = bookDetailsViewModel?.reviewsList?.totalReviews ?: 0
                        if (totalReviews == 0) {
                            binding.viewMoreReviewsButton.visibility = GONE
                            binding.reviewText.visibility = GONE
                        } else {
                            binding.customerReviewsContainerActual.setPadding(0, 0, 0, resources.getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_margin))
                        }
                        if (totalReviews <= 3) {
                            binding.viewMoreReviewsButton.visibility = GONE
                            binding.reviewText.visibility = GONE
                        }
                        if (totalReviews > 3) {
                            binding.viewMoreReviewsButton.visibility = VISIBLE
                            binding.reviewText.visibility = VISIBLE
                            binding.viewMoreReviews.setOnClickListener {
                                if (null != bookDetailsFragmentListener) {
                                    bookDetailsFragmentListener!!.onDisplayBookReviewFragment(bookDetailsBookObjectViewModel?.book)
                                }
                            }
                        }
                        // Panels are built only into an empty container, so a repeated SUCCESS
                        // emission does not add duplicates.
                        if (binding.customerReviewsContainerActual.childCount == 0) {
                            for (review in reviewsList ?: ArrayList()) {
                                val myReviewPanel = MyReviewPanel(ContextHolder.getActivity(), review, 0)
                                myReviewPanel.setLocation(location)
                                myReviewPanel.setPanelListener(this)
                                myReviewPanel.setMainLayout(binding.mainLayout)
                                myReviewPanel.tag = review.reviewId
                                // Reviews that are blocked, or whose author is blocked, in
                                // PreferencesManager are still added but hidden, so the child
                                // count still matches the review list.
                                val visible = !PreferencesManager.getInstance().isReviewBlocked(review.reviewId) && !PreferencesManager.getInstance().isUserBlocked(review.customerId)
                                myReviewPanel.visibility = if (visible) VISIBLE else GONE

                                binding.customerReviewsContainerActual.addView(myReviewPanel)
                            }
                        }
                    } else {
                        binding.viewMoreReviewsButton.visibility = GONE
                        binding.reviewText.visibility = GONE
                    }
                }
              
                // Server errors are only shown as an alert; the container keeps whatever it showed
                // before.
                Status.ERROR -> Alerts.displayError(context, resources.getString(R.string.error_server_no_response))

                else -> {}
            }
        }
        bookDetailsViewModel?.bookPurchasersLoadStatus?.observe(fragment) { status ->
            when (status) {
                Status.IDLE -> binding.listviewCustomers.visibility = GONE

                // The list is shown only when it exists and is non-empty. Null entries are dropped
                // before updateList.
                Status.SUCCESS -> if (bookDetailsViewModel?.bookPurchasersList != null && bookDetailsViewModel?.bookPurchasersList!!.isNotEmpty()) {
                    binding.listviewCustomers.visibility = VISIBLE
                    binding.listviewCustomers.updateList(bookDetailsViewModel?.bookPurchasersList?.filterNotNull() ?: ArrayList(), false)
                } else {
                    binding.listviewCustomers.visibility = GONE
                }
              
                Status.ERROR -> Alerts.displayError(context, resources.getString(R.string.error_server_no_response))

                else -> {}
            }
        }
        // Per-book state is cleared so a new or swapped book starts clean. reviewInfo is filled
        // again further down from the BookReviewManager cache, and tagArrayList from the book.
        bookDetailsViewModel?.reviewInfo = null
        bookDetailsViewModel?.tagArrayList = null
        bookDetailsViewModel?.reviewsLoaded = 0
        bookDetailsViewModel?.totalReviews = 0
        if (bookDetailsViewModel?.inCarousel == true && bookDetailsViewModel?.animateMainLayout == true) {
            val t = ChangeBounds()
            // The buttons layout and its children are excluded, so only the other bounds changes
            // in the main layout are animated.
            t.excludeChildren(binding.buttonsLayout, true)
            t.interpolator = AccelerateDecelerateInterpolator()
            TransitionManager.beginDelayedTransition(binding.mainLayout, t)
        }
        // Similar titles are loaded for every location except the two deal locations.
        if ((location != "Member Deals" && location != "VIP Rewards")) {
            displaySimilarTitles()
        }
        // Without narrator follow items the follow label is hidden. Otherwise a click checks
        // login, may show the one-image swipe popup, then opens the book's context menu.
        if (null == bookDetailsBookObjectViewModel?.book?.narratorFollowItemArrayList) {
            binding.labelFollow.visibility = GONE
        } else {
            binding.labelFollow.setOnClickListener(OnClickListener {
                // Logged-out users stop here. The helper decides whether to show its feature
                // modal, and true means the click is consumed.
                if (LoggedInStateHelper.isLoggedOutAndShowedAudiobooksFeatureModal(null, context))
                    return@OnClickListener
                // The follow popup is shown until it has been closed once, since
                // BookDetailsViewPopupClosedListener sets the flag only on close. The context menu below
                // opens either way.
                if (false == PreferencesManager.getInstance().getBooleanPreference("followPopUpShown")) {
                    // show tap popup media
                    val images = ArrayList<SwipePopupPagerModel>()
                    images.add(SwipePopupPagerModel(R.drawable.community_interstitial))

                    (ContextHolder.getActivity() as MainActivityListener).showSwipePopup(BookDetailsViewPopupClosedListener(), images, false)
                }
                // The context menu is opened with the argument 5 and a listener bound to this
                // view.
                if (null != bookDetailsFragmentListener) {
                    // Closing the menu refreshes the follow label, through
                    // BookDetailsViewContextViewListener.
                    bookDetailsFragmentListener!!.showContextMenuForBook(bookDetailsBookObjectViewModel?.book, 5,
                            BookDetailsViewContextViewListener(this@BookDetailsView))
                }
            })
        }
        // Sets the follow label's mode from the book's author, narrator and series follow state.
        refreshFollowState()
        // A missing book or badge counts as badge id 0 for both the attach call and the secondary
        // badge check.
        val badgeId = bookDetailsBookObjectViewModel?.book?.badgeId ?: 0
        BadgeHelper.attachSecondaryBadge(badgeId, binding.secondaryBadge)

        val badgeIdForBookmarkCalculation = bookDetailsBookObjectViewModel?.book?.badgeId ?: 0
        val hasSecondaryBadge = BadgeHelper.hasSecondaryBadge(badgeIdForBookmarkCalculation)

        // The badge's visibility is changed only when there is a book; otherwise it keeps its
        // previous state.
        if (bookDetailsBookObjectViewModel?.book != null)
            binding.secondaryBadge.visibility = if (hasSecondaryBadge) VISIBLE else GONE
        // The badge height is one general margin plus two general paddings. For example, a 16px
        // margin and 8px padding give 32px.
        val bookMarkViewHeight = (LayoutHelper.getPixels(com.lanvedex.androidapp.R.dimen.general_margin)
                + LayoutHelper.getPixels(com.lanvedex.androidapp.R.dimen.general_padding)
                + LayoutHelper.getPixels(com.lanvedex.androidapp.R.dimen.general_padding))

        // The params are modified and assigned back, because assigning layoutParams is what
        // triggers a new layout of the badge.
        val secondaryBadgeParams = binding.secondaryBadge.layoutParams
        secondaryBadgeParams.height = bookMarkViewHeight
        binding.secondaryBadge.layoutParams = secondaryBadgeParams
        binding.secondaryBadge.invalidate()

        // forceLayout marks the main layout for a new measure pass, and requestLayout schedules
        // it, so the changed badge and sections are laid out again.
        binding.mainLayout.forceLayout()
        binding.mainLayout.requestLayout()

        binding.ratingBig.ratingType = StarRatingPanel.RatingType.TITLE
        binding.ratingBig.onRatingClicked = object: StarRatingPanel.OnRatingClicked {
            override fun onClick() {
                // Only the book rating is sent; the narrator rating is posted as "-2", the reverse
                // of the narrator handler below. The float rating is truncated to an Int, so 4.0
                // becomes "4".
                val postParams: MutableList<Pair<String, String>> = mutableListOf(
                        Pair("bookRating", "" + binding.ratingBig.rating.toInt()),
                        Pair("narratorRating", "-2"))

                // The transition is started before the narrator row is made visible, so the row
                // animates in.
                val changeBounds = ChangeBounds()
                TransitionManager.beginDelayedTransition(binding.mainLayout, changeBounds)
                binding.howWasTheNarratorText.visibility = VISIBLE
                binding.ratingNarratorMedium.visibility = VISIBLE

                // An existing reviewInfo is replaced with the new book rating while keeping its
                // narrator rating and hasReviewed flag. Only when none exists is a new one created
                // and stored in the BookReviewManager cache under the book id.
                bookDetailsViewModel?.reviewInfo.let {
                    if (it != null) {
                        bookDetailsViewModel!!.reviewInfo = ReviewInfo(binding.ratingBig.rating.toInt(), it.narratorRating, it.hasReviewed)
                    } else {
                        bookDetailsViewModel?.reviewInfo = ReviewInfo(binding.ratingBig.rating.toInt())
                        if (null != bookReviewManager) {
                            val bookObject = bookDetailsBookObjectViewModel?.book

                            bookObject?.let {
                                val reviewInfo = bookDetailsViewModel?.reviewInfo
                                reviewInfo?.let {
                                    BookReviewManager.getInstance().reviewsInfo
                                            .put(bookObject.id, reviewInfo)
                                }
                            }
                        }
                    }
                }
                // The write-a-review button is shown unless reviewInfo says the user has already
                // reviewed; a null flag counts as not reviewed.
                binding.writeAReviewButtonContainer.visibility = if (bookDetailsViewModel?.reviewInfo?.hasReviewed != true) VISIBLE else GONE

                EventTracker.getInstance().sendRateBookEvent(bookDetailsBookObjectViewModel?.book?.id ?: 0, binding.ratingBig.rating)

                // The request is posted to the rating endpoint with the book id appended to the
                // URI and high priority. Its waiter is BookDetailsViewQuietWaiter.
                APIRequest.connect(APIRequests.V2_SUBMIT_RATING)
                        .addToUri("/" + bookDetailsBookObjectViewModel?.book?.id)
                        .setPriority(APIRequest.RequestPriority.HIGH)
                        .withPostParameters(postParams.convertToOldOptions())
                        .setWaiter(BookDetailsViewQuietWaiter())
                        .fire()
            }

        }

        // Populate all the fields with data from the bookDetailsBookObjectViewModel.Book object
        binding.description.setText(StringHelper.unescape(bookDetailsBookObjectViewModel?.book?.description ?: ""))

        // Articles and title are joined through a format string and trimmed, which removes the
        // edge whitespace left when the articles part is empty.
        binding.title.text = resources.getString(R.string.concatenated_two, bookDetailsBookObjectViewModel?.book?.articles, bookDetailsBookObjectViewModel?.book?.title).trim()
        binding.title.movementMethod = ScrollingMovementMethod()
        binding.title.isSelected = true

        // Only an empty, non-null language hides the row. A null language takes the else branch.
        if (bookDetailsBookObjectViewModel?.book?.language != null && bookDetailsBookObjectViewModel?.book?.language!!.isEmpty()) {
            binding.languageTextContainer.visibility = GONE
            bookDetailsViewModel?.showingLanguage = true
        } else {
            bookDetailsViewModel?.showingLanguage = false
            binding.languageText.text = resources.getString(R.string.string_colon_string, resources.getString(R.string.language), bookDetailsBookObjectViewModel?.book?.language)
        }

        // There are three cases: an alternate abridgement exists, so both toggles show and the
        // inactive one switches; the book is only abridged, so one bold label shows; or neither,
        // so both labels are hidden.
        if (null != bookDetailsBookObjectViewModel?.book && bookDetailsBookObjectViewModel!!.book!!.isAlternateAbridgementAvailable) {
            bookDetailsViewModel?.showingAbridged = true

            binding.unbridged.visibility = VISIBLE
            binding.bridged.visibility = VISIBLE

            binding.bridgementLayout.visibility = VISIBLE

            binding.bridged.setPadding(resources.getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding),
                    resources.getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding),
                    resources.getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding),
                    resources.getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding))
            binding.unbridged.setPadding(resources.getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding),
                    resources.getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding),
                    resources.getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding),
                    resources.getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding))
            binding.bridged.visibility = VISIBLE
            binding.unbridged.visibility = VISIBLE

            // For an abridged book, the abridged toggle is filled with the theme colour as the
            // current choice. The unabridged toggle is outlined and is the one with a click
            // handler.
            if (bookDetailsBookObjectViewModel?.book != null && bookDetailsBookObjectViewModel!!.book!!.isAbridged) {
                binding.bridged.setBackgroundResource(R.color.ThemePrimary)
                binding.bridged.setTextColor(ContextCompat.getColor(ContextHolder.getApplication(), com.lanvedex.androidapp.R.color.primary_text_color))
                binding.unbridged.setTextColor(ContextCompat.getColor(ContextHolder.getApplication(), com.lanvedex.androidapp.R.color.primary_text_color_2))
                binding.unbridged.setBackgroundResource(R.drawable.box_border_orange)

                binding.unbridged.setOnClickListener(OnClickListener {
                    if (bookDetailsBookObjectViewModel?.book != null && bookDetailsBookObjectViewModel!!.book!!.isAlternateAbridgementAvailable) {
                        // Inside a carousel, pending requests are cancelled, the alternate book
                        // replaces the current one in both models, and the screen is rebuilt in
                        // place. Outside a carousel, the activity opens a details screen for the
                        // alternate book.
                        if (bookDetailsViewModel != null && bookDetailsViewModel!!.inCarousel) {
                            bookDetailsViewModel!!.cancelRequests()
                            bookDetailsBookObjectViewModel!!.book = bookDetailsBookObjectViewModel!!.book?.alternateAbridgement
                            bookDetailsViewModel!!.setBook(bookDetailsBookObjectViewModel!!.book)
                            delayedInit()
                            loadReviews()
                        } else {
                            (ContextHolder.getActivity() as MainActivityListener).onDisplayBookDetailsForAbridgement(bookDetailsBookObjectViewModel?.book?.alternateAbridgement)
                        }
                    }
                })
            } else {

                // For an unabridged book the styling is reversed, and the abridged toggle
                // switches. Outside a carousel this branch goes through
                // bookDetailsFragmentListener, not the activity.
                binding.bridged.setBackgroundResource(R.drawable.box_border_orange)
                binding.unbridged.setBackgroundResource(R.color.ThemePrimary)
                binding.bridged.setTextColor(ContextCompat.getColor(ContextHolder.getApplication(), com.lanvedex.androidapp.R.color.primary_text_color_2))
                binding.unbridged.setTextColor(ContextCompat.getColor(ContextHolder.getApplication(), com.lanvedex.androidapp.R.color.primary_text_color))

                binding.bridged.setOnClickListener(OnClickListener {
                    if (bookDetailsBookObjectViewModel?.book != null && bookDetailsBookObjectViewModel!!.book!!.isAlternateAbridgementAvailable) {
                        if (bookDetailsViewModel != null && bookDetailsViewModel!!.inCarousel) {
                            bookDetailsViewModel!!.cancelRequests()
                            bookDetailsBookObjectViewModel!!.book = bookDetailsBookObjectViewModel!!.book?.alternateAbridgement
                            bookDetailsViewModel!!.setBook(bookDetailsBookObjectViewModel!!.book)
                            delayedInit()
                            loadReviews()
                        } else {
                            if (bookDetailsFragmentListener != null) {
                                bookDetailsFragmentListener!!.onDisplayBookDetailsForAbridgement(bookDetailsBookObjectViewModel?.book?.alternateAbridgement)
                            }
                        }
                    }
                })
            }
        } else if (null != bookDetailsBookObjectViewModel?.book && bookDetailsBookObjectViewModel!!.book!!.isAbridged) {

            // An abridged book with no alternate shows a single bold label with no background and
            // adds a bottom margin under the abridgement row.
            binding.bridged.visibility = VISIBLE
            binding.unbridged.visibility = GONE

            binding.bridged.setBackgroundResource(R.drawable.empty_drawable)
            binding.bridged.setTextColor(ContextCompat.getColor(ContextHolder.getApplication(), com.lanvedex.androidapp.R.color.primary_text_color_2))
            binding.bridged.setStyle(Typeface.BOLD)
            binding.bridged.setPadding(0, 0, 0, resources.getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding))
            binding.bridged.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_text_size_16).toFloat())
            bookDetailsViewModel?.showingAbridged = true
            binding.bridgementLayout.layoutParams = (binding.bridgementLayout.layoutParams as RelativeLayout.LayoutParams).apply { setMargins(0, 0, 0, resources.getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding)) }
        } else {
            // Both labels are hidden but still restyled, so a later pass that shows them starts
            // from a plain bold style.
            binding.bridged.visibility = GONE
            binding.unbridged.visibility = GONE

            binding.unbridged.setBackgroundResource(R.drawable.empty_drawable)
            binding.unbridged.setTextColor(ContextCompat.getColor(ContextHolder.getApplication(), com.lanvedex.androidapp.R.color.primary_text_color_2))
            binding.bridged.setPadding(0, 0, 0, resources.getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding))


            binding.unbridged.setTextColor(ContextCompat.getColor(ContextHolder.getApplication(), com.lanvedex.androidapp.R.color.primary_text_color_2))
            binding.unbridged.setStyle(Typeface.BOLD)
            binding.unbridged.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(com.lanvedex.androidapp.R.dimen.general_text_size_16))
            bookDetailsViewModel?.showingAbridged = false
        }

        // A zero margin is applied whenever showingAbridged is false, which undoes the bottom
        // margin set by the abridged-only branch in an earlier pass.
        if (bookDetailsViewModel != null && !bookDetailsViewModel!!.showingAbridged) binding.bridgementLayout.layoutParams = (binding.bridgementLayout.layoutParams as RelativeLayout.LayoutParams).apply { setMargins(0, 0, 0, 0) }

        // The container is cleared first because delayedInit can run again for the same view, for
        // example after an abridgement swap.
        binding.authorsLayout.removeAllViews()
        // A missing author array counts as one author for both the plural choice and the format
        // argument.
        binding.authorsText.text = resources.getQuantityString(R.plurals.author_plural, bookDetailsBookObjectViewModel?.book?.authorArray?.size ?: 1, bookDetailsBookObjectViewModel?.book?.authorArray?.size ?: 1)

        // Elvis binds more loosely than step, so a null author array falls back to 0..0 and the
        // loop runs once with i = 0, adding one author view with empty text.
        for (i in bookDetailsBookObjectViewModel?.book?.authorArray?.indices ?: 0..0 step 1) {
            val author = FontTextView(context)
            author.text = bookDetailsBookObjectViewModel?.book?.authorArray?.get(i) ?: ""
            author.tag = i
            author.setTextColor(ContextCompat.getColor(ContextHolder.getApplication(), R.color.ThemePrimary))
            author.setBackgroundResource(R.drawable.new_general_selector_grey_empty)

            author.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(com.lanvedex.androidapp.R.dimen.general_text_size_16))
            author.maxLines = 1

            val text = bookDetailsBookObjectViewModel?.book?.authorArray?.get(i) ?: ""
            // In deals mode no click handler is set. The if applies only to the setOnClickListener
            // call that follows it.
            if (bookDetailsViewModel == null || !bookDetailsViewModel!!.dealsMode)
            author.setOnClickListener {
                if (null != bookDetailsFragmentListener)
                    // The view's tag holds its index, and the same index selects the matching
                    // entry from the links array and the display name.
                    bookDetailsFragmentListener!!.onShowBooksListForLinksUsingCategoryID(bookDetailsBookObjectViewModel?.book?.authorsLinksArray?.get(it.tag
                        as Int)
                    , text, resources.getString(R.string.written_by) + ": " + bookDetailsBookObjectViewModel?.book?.authorArray?.get(it.tag as Int), BrowseType.STANDARD)
            }

            binding.authorsLayout.addView(author)
            // A separator follows every author except the last; for example, three authors produce
            // A, B and C with two ", " views between them.
            if (i < (bookDetailsBookObjectViewModel?.book?.authorArray?.size ?: 0) - 1) { // add author separator
                val separator = FontTextView(context)
                separator.text = ", "
                separator.setTextColor(ContextCompat.getColor(ContextHolder.getApplication(), R.color.ThemePrimary))
                separator.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(com.lanvedex.androidapp.R.dimen.general_text_size_16))
                binding.authorsLayout.addView(separator)
            }
        }

        binding.narratorsLayout.removeAllViews()
        // Same pattern as the author loop: the 0..0 fallback when the array is null, index tags,
        // and separators between entries but not after the last one.
        for (i in bookDetailsBookObjectViewModel?.book?.narratorArray?.indices ?: 0..0 step 1) {
            val narrator = FontTextView(context)
            narrator.text = bookDetailsBookObjectViewModel?.book?.narratorArray?.get(i) ?: ""
            narrator.tag = i
            narrator.setTextColor(ContextCompat.getColor(ContextHolder.getApplication(), R.color.ThemePrimary))
            narrator.setBackgroundResource(R.drawable.new_general_selector_grey_empty)
            narrator.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(com.lanvedex.androidapp.R.dimen.general_text_size_16))

            val text = bookDetailsBookObjectViewModel?.book?.narratorArray?.get(i) ?: ""
            if (bookDetailsViewModel == null || !bookDetailsViewModel!!.dealsMode)
                narrator.setOnClickListener(OnClickListener {
                    if (null != bookDetailsFragmentListener)
                        bookDetailsFragmentListener!!.onShowBooksListForLinksUsingCategoryID(bookDetailsBookObjectViewModel?.book?.narratorsLinksArray?.get(it.tag as Int),
                                text, resources.getString(R.string.read_by) + ": " + bookDetailsBookObjectViewModel?.book?.narratorArray?.get(it.tag as Int), BrowseType.STANDARD)
                })

            binding.narratorsLayout.addView(narrator)
            if (i < (bookDetailsBookObjectViewModel?.book?.narratorArray?.size ?: 0) - 1) { // add narrator separator
                val separator = FontTextView(context)
                separator.text = ", "
                separator.setTextColor(ContextCompat.getColor(ContextHolder.getApplication(), R.color.ThemePrimary))
                separator.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(com.lanvedex.androidapp.R.dimen.general_text_size_16))
                binding.narratorsLayout.addView(separator)
            }
        }

        // The series row shows only for a series book whose position type is exactly "primary".
        // Every other case hides it.
        if (null == bookDetailsBookObjectViewModel?.book || !bookDetailsBookObjectViewModel!!.book!!.isSeries ||
                bookDetailsBookObjectViewModel?.book?.seriesPositionType != "primary") {
            binding.bookSeriesLayout.visibility = GONE
        }
        else {
            binding.bookSeriesLayout.visibility = VISIBLE

            binding.seriesName.text = resources.getString(R.string.series_book_in, bookDetailsBookObjectViewModel?.book?.seriesPosition, bookDetailsBookObjectViewModel?.book?.seriesTitle)
            if (bookDetailsViewModel == null || !bookDetailsViewModel!!.dealsMode)
            binding.seriesName.setOnClickListener {
                if (null != bookDetailsFragmentListener)
                    // Opens the series carousel with the series title and link; the remaining
                    // arguments are fixed values passed as they are.
                    bookDetailsFragmentListener!!.onShowCarouselFragment(bookDetailsBookObjectViewModel?.book?.seriesTitle,
                            bookDetailsBookObjectViewModel?.book?.seriesLink, -1, null, null, 0, -1, null, -1,
                            "null", "null", "null")
            }

            binding.seriesBookNumber.text = resources.getString(R.string.series_colon)
        }

        binding.playButtonLayout.setOnClickListener(OnClickListener {
            if (null != bookDetailsFragmentListener)
                // The play button passes the current book and the source string to the listener.
                bookDetailsFragmentListener!!.onPlayButtonClicked(bookDetailsBookObjectViewModel?.book, source)
        })

        // The checks run in order: tracking, "already purchased", the unlimited-plan limit, then
        // the logged-out path and the logged-in path. The two login checks are separate ifs, but
        // at most one of them matches for a given state.
        binding.downloadButtonLayout.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (bookDetailsBookObjectViewModel != null) {
                    if (bookDetailsBookObjectViewModel?.book != null) {
                        EventTracker.getInstance().sendPlayBookEvent(bookDetailsBookObjectViewModel!!.book!!.isAbridged, bookDetailsBookObjectViewModel!!.book!!.author, bookDetailsBookObjectViewModel!!.book!!.id,
                                bookDetailsBookObjectViewModel!!.book!!.durationInSeconds, bookDetailsBookObjectViewModel!!.book!!.title, "download",
                                BookHelper.isSampleHack(bookDetailsBookObjectViewModel!!.book!!), location, source)
                        EventTracker.getInstance().logCrashlytics(CrashlyticsLog.TappedDownload(bookDetailsBookObjectViewModel!!.book!!.title))
                    }
                }
                // A purchased book that is already in the library only gets a toast, and the
                // download button and its dividers are hidden.
                if (appInterface.isInYourBooks(bookDetailsBookObjectViewModel?.book) && bookDetailsBookObjectViewModel?.book != null) {
                    if (bookDetailsBookObjectViewModel!!.book!!.isPurchased) {
                        Toast.makeText(context, resources.getString(R.string.this_book_is_already_added_to_library), Toast.LENGTH_LONG).show()
                        binding.downloadButtonLayout.visibility = GONE
                        binding.downloadDivider1.visibility = GONE
                        binding.downloadDivider2.visibility = GONE
                        return
                    }
                }
                // An unlimited customer who already has more than one book cannot add another book
                // that is not in the library.
                if (appInterface.isUnlimitedCustomerOldABC() && appInterface.bookCount > 1 && !appInterface.isInYourBooks(bookDetailsBookObjectViewModel?.book)) {
                    Alerts.displayError(resources.getString(R.string.unlimited_limit_message))
                    return
                }

                if (!appInterface.isLoggedIn()) {
                    // Logged out: a free book is added to the library directly; any other book
                    // asks the listener to show the login or sign-up prompt.
                    if (bookDetailsBookObjectViewModel?.book != null && bookDetailsBookObjectViewModel!!.book!!.isFree) {
                        appInterface.addToLibrary(bookDetailsBookObjectViewModel?.book)

                        Toast.makeText(context, resources.getString(R.string.book_added_part_1) + bookDetailsBookObjectViewModel?.book?.mainTitle + resources.getString(R.string.book_added_part_2),
                                Toast.LENGTH_LONG).show()
                        v.visibility = View.GONE
                        binding.downloadDivider1.visibility = GONE
                        binding.downloadDivider2.visibility = GONE

                    } else {
                        if (ContextHolder.getActivity() != null) {
                            if (bookDetailsFragmentListener != null) {
                                bookDetailsFragmentListener!!.onDisplayLoginOrSignupPrompt(resources.getString(R.string.login_required_title), resources.getString(R.string.login_required_message), book, "download")
                            }
                        }
                    }
                }

                if (appInterface.isLoggedIn()) {

                    // Logged in: a book that is free, purchased, listened to or in listen history
                    // is added directly. Otherwise the listener checks redeem state with a
                    // listener that holds this view and the tapped button.
                    if (isBookFreeOwnedOrListenedToBefore()) {
                        appInterface.addToLibrary(bookDetailsBookObjectViewModel?.book)

                        Toast.makeText(context, resources.getString(R.string.book_added_part_1) + bookDetailsBookObjectViewModel?.book?.mainTitle + resources.getString(R.string.book_added_part_2), Toast.LENGTH_LONG).show()
                        v.visibility = View.GONE
                    }

                    if (!isBookFreeOwnedOrListenedToBefore()) {
                        val redeemListener = BookDetailsViewRedeemListener(this@BookDetailsView, v)
                        if (null != bookDetailsFragmentListener)
                            bookDetailsFragmentListener!!.onCheckRedeemState(bookDetailsBookObjectViewModel?.book, ContextHolder.getActivity(), redeemListener, "download")
                    }
                }
            }
        })

        binding.duration.visibility = View.VISIBLE

        if (null != bookDetailsBookObjectViewModel?.book) {
            binding.duration.text = BookHelper.getTextDuration(bookDetailsBookObjectViewModel!!.book!!, context)
        }

        // Coming-soon state decides which button groups and release text show. See
        // setComingSoonView.
        setComingSoonView(bookDetailsBookObjectViewModel?.book?.isComingSoon == true)


        // Purchased books hide the wishlist button entirely, so no handler is attached.
        if (bookDetailsBookObjectViewModel?.book?.isPurchased == true)
            binding.wishlistButtonLayout.visibility = GONE
        else {
            binding.wishlistButtonLayout.visibility = VISIBLE
            binding.wishlistButtonLayout.setOnClickListener {
                // The wishlist image tag holds the saved state as a Boolean. A null tag counts as
                // not saved.
                val isSelected = if (binding.wishlistImage.tag == null) false else binding.wishlistImage.tag as Boolean

                val newSelected = !isSelected
                // Logged-out users get a three-choice dialog, and the tag is left unchanged
                // because the handler returns early.
                if (!appInterface.isLoggedIn()) {

                    val menuItems = arrayOf(resources.getString(R.string.start_free_trial), resources.getString(R.string.login), resources.getString(R.string.cancel))
                    DialogCreator.createMultipleChoiceDialog(ContextHolder.getActivity(), "", resources.getString(R.string.save_book_dialog), menuItems, "login or register",
                            BookDetailsViewDialogResponder(this))


                    return@setOnClickListener
                }

                // The view and the stored preference are updated before the request fires, so the
                // icon changes at once. The request's waiter receives this view.
                if (newSelected) {
                    setWishListSelectedAndUpdateView(true)
                    EventTracker.getInstance().sendAddBookToWishlistEvent()
                    EventTracker.getInstance().logCrashlytics(CrashlyticsLog.TappedWishlist(bookDetailsBookObjectViewModel?.book?.title
                            ?: "null", true))
                    APIRequest.connect(APIRequests.V2_ADDTOSAVED)
                            .addToUri("/" + bookDetailsBookObjectViewModel?.book?.id)
                            .setIsSecure(true)
                            .fire(BookDetailsViewSaveWaiter(this))

                } else {
                    setWishListSelectedAndUpdateView(false)
                    EventTracker.getInstance().sendRemoveBookFromWishlistEvent()
                    EventTracker.getInstance().logCrashlytics(CrashlyticsLog.TappedWishlist(bookDetailsBookObjectViewModel?.book?.title
                            ?: "null", false))
                    APIRequest.connect(APIRequests.V2_REMOVEFROMSAVED)
                            .addToUri("/" + bookDetailsBookObjectViewModel?.book?.id)
                            .setIsSecure(true)
                            .fire(BookDetailsViewUnsaveWaiter(this))


                }

                // Written after the update above; it stores the same value refreshWishlistState
                // has just set.
                binding.wishlistImage.tag = newSelected
            }
            refreshWishlistState()
        }

        // Sends the one-time analytics user property.
        sentHasViewBookToFirebase()

        bookDetailsViewModel?.tagArrayList = bookDetailsBookObjectViewModel?.book?.tagsArrayList

        // Tags are placed as RelativeLayout chips that wrap into rows by comparing their running
        // width with the screen width.
        val screenWidth = ScreenUtil.getScreenWidth()
        // ids of the first tag of each row
        val viewsAddedIdList = ArrayList<Int>()
        // id of the previously placed tag
        var firstView = -1
        // id of the first tag of the current row
        var firstViewRight = -1
        var rowIndex = 0

        // 10dp and 5dp are converted to pixels with the display density; at density 2 they are
        // 20px and 10px.
        val paddingLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt()
        val tagPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, resources.displayMetrics).toInt()
        var distanceTaken = 0

        binding.tagsLayout.removeAllViews()

        // Tags show only outside deals mode and when the list is non-empty; otherwise the label is
        // hidden and the layout stays empty.
        if (bookDetailsViewModel != null && !bookDetailsViewModel!!.dealsMode && bookDetailsViewModel?.tagArrayList?.isNotEmpty() == true) {

            binding.tagsLabel.visibility = VISIBLE
            var tagView : FontTextView
            for (i in bookDetailsViewModel?.tagArrayList?.indices ?: 0..0 step 1) {
                tagView = FontTextView(ContextHolder.getActivity())
                val text = bookDetailsViewModel?.tagArrayList?.get(i)?.tag ?: ""
                tagView.text = text
                tagView.setTextColor(ContextCompat.getColor(ContextHolder.getApplication(), com.lanvedex.androidapp.R.color.secondary_text_color))

                // The drawable is mutated before tinting, so each chip gets its own tint without
                // changing others that share the resource.
                var drawable = ResourcesCompat.getDrawable(resources, R.drawable.tags_background, null)
                if (null != drawable) {
                    drawable = DrawableCompat.wrap(drawable)
                    DrawableCompat.setTint(drawable.mutate(), Color.parseColor(bookDetailsViewModel?.tagArrayList?.get(i)?.background))
                }
                tagView.background = drawable

                val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                tagView.layoutParams = layoutParams
                tagView.id = tagsIdList[i]
                val params = tagView.layoutParams as RelativeLayout.LayoutParams
                val tagWidth: Int
                if (i == 0) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    // The first chip sits at the top left and starts the first row.
                    tagWidth = paddingLeft + tagPadding + tagView.paint.measureText(bookDetailsViewModel?.tagArrayList?.get(i)?.tag).toInt() + paddingLeft + tagPadding
                    firstViewRight = tagsIdList[i]
                    distanceTaken += tagWidth
                    viewsAddedIdList.add(firstViewRight)
                } else {

                    // Each chip's width is twice (paddingLeft + tagPadding) plus the text width.
                    // At density 2 with 100px of text, that is 160px.
                    tagWidth = paddingLeft + tagPadding + tagView.paint.measureText(bookDetailsViewModel?.tagArrayList?.get(i)?.tag).toInt() + paddingLeft + tagPadding
                    distanceTaken += tagWidth
                    // If the running total stays under the screen width, the chip goes right of
                    // the previous one, and below the previous row's first chip after the first
                    // row. Otherwise it starts a new row under the current row's first chip and
                    // resets the running total to its own width.
                    if (distanceTaken < screenWidth)  {
                        params.addRule(RelativeLayout.RIGHT_OF, firstView)
                        if (rowIndex != 0)
                            params.addRule(RelativeLayout.BELOW, viewsAddedIdList[rowIndex - 1])
                    } else {
                        params.addRule(RelativeLayout.BELOW, firstViewRight)
                        firstViewRight = tagsIdList[i]
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        ++rowIndex
                        viewsAddedIdList.add(tagsIdList[i])
                        distanceTaken = tagWidth
                    }
                }
                firstView = tagsIdList[i]
                // Each chip gets a left and bottom margin of paddingLeft, which spaces the chips
                // both horizontally and between rows.
                params.setMargins(paddingLeft, 0, 0, paddingLeft)
                tagView.layoutParams = params
                tagView.setPadding(tagPadding, tagPadding, tagPadding, tagPadding)
                tagView.setOnClickListener {
                    // The event takes the third "/"-separated segment of the tag's action as an
                    // int; for example "/a/42" splits into "", "a", "42", giving 42. A null action
                    // sends 0.
                    EventTracker.getInstance().sendTagTappedEvent(bookDetailsViewModel?.tagArrayList?.get(i)?.action
                            ?.split("/".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()?.get(2)?.toInt() ?: 0)
                    if (null != bookDetailsViewModel?.tagArrayList)
                        if (null != bookDetailsFragmentListener)
                            bookDetailsFragmentListener!!.onShowBooksListForLinksUsingCategoryID(
                                    bookDetailsViewModel!!.tagArrayList!![i].action,
                                    bookDetailsViewModel!!.tagArrayList!![i].tag,
                                    bookDetailsViewModel!!.tagArrayList!![i].tag,
                                    BrowseType.STANDARD)
                }
                binding.tagsLayout.addView(tagView)
            }
        } else {
            binding.tagsLabel.visibility = GONE
        }

        binding.ratingNarratorMedium.ratingType = StarRatingPanel.RatingType.NARRATOR
        // Mirror of the book rating handler for the narrator. It keeps an existing book rating,
        // creates a new entry with a null book rating otherwise, and caches only new entries.
        binding.ratingNarratorMedium.onRatingClicked = object: StarRatingPanel.OnRatingClicked {
            override fun onClick() {
                val postParams: MutableList<Pair<String, String>> = mutableListOf(
                        Pair("bookRating", "-2"),
                        Pair("narratorRating", "${binding.ratingNarratorMedium.rating.toInt()}"))

                bookDetailsViewModel?.reviewInfo.let {
                    if (it != null) {
                        bookDetailsViewModel!!.reviewInfo = ReviewInfo(it.bookRating,
                                binding.ratingNarratorMedium.rating.toInt(),
                                it.hasReviewed)
                    } else {

                        bookDetailsViewModel?.reviewInfo = ReviewInfo(null,
                                binding.ratingNarratorMedium.rating.toInt())
                        val bookObject = bookDetailsBookObjectViewModel?.book

                        bookObject?.let {
                            val reviewInfo = bookDetailsViewModel?.reviewInfo
                            reviewInfo?.let {
                                BookReviewManager.getInstance().reviewsInfo
                                        .put(bookObject.id, reviewInfo)
                            }
                        }
                    }
                }
                // Only the narrator rating is sent, with "-2" as the book rating. Its waiter is
                // BookDetailsViewSilentWaiter.
                APIRequest.connect(APIRequests.V2_SUBMIT_RATING)
                        .addToUri("/" + bookDetailsBookObjectViewModel?.book?.id)
                        .setPriority(APIRequest.RequestPriority.HIGH)
                        .withPostParameters(postParams.convertToOldOptions())
                        .setWaiter(BookDetailsViewSilentWaiter())
                        .fire()
            }

        }

        // Coming-soon books ignore this tap. Otherwise the current star values are passed on to
        // the review screen.
        binding.writeAReviewButtonContainer.setOnClickListener {
            if (bookDetailsBookObjectViewModel?.book?.isComingSoon == true)
                return@setOnClickListener

            writeReview()
        }

        // Coming-soon status is read from the local model's selectedBook, not from the shared
        // model.
        if (bookDetailsViewModel?.selectedBook != null && bookDetailsViewModel!!.selectedBook!!.isComingSoon) {

            binding.layoutRatings.visibility = GONE

        } else {

            binding.layoutRatings.visibility = VISIBLE

            // The user's rating is restored from the BookReviewManager cache by book id. Without a
            // cache entry it stays null, which shows the blank rating control.
            bookDetailsViewModel?.reviewInfo = null
            if (null != bookReviewManager && BookReviewManager.getInstance().reviewsInfo.containsKey(bookDetailsBookObjectViewModel?.book?.id)) {
                bookDetailsViewModel?.reviewInfo = BookReviewManager.getInstance().reviewsInfo.get(bookDetailsBookObjectViewModel?.book?.id)
            }
            binding.starRatingTitle.ratingType = StarRatingPanel.RatingType.TITLE
            binding.starRatingTitle.rating = bookDetailsBookObjectViewModel?.book?.rating ?: 0F
            binding.ratingTitleText.text = String.format("%s", bookDetailsBookObjectViewModel?.book?.rating)
            binding.starRatingNarrator.ratingType = StarRatingPanel.RatingType.NARRATOR
            binding.starRatingNarrator.rating = bookDetailsBookObjectViewModel?.book?.narratorRating ?: 0F
            binding.ratingNarratorText.text = String.format("%s", bookDetailsBookObjectViewModel?.book?.narratorRating)
            // Logged-out users see the averages only, with no rating controls.
            if (appInterface.isLoggedIn()) {
                // No saved rating: only the blank title rating control is shown, with the narrator
                // row and the review button hidden.
                if ((null == bookDetailsViewModel?.reviewInfo)) {

                    binding.rateThisTitleText.visibility = VISIBLE
                    binding.ratingBig.visibility = VISIBLE
                    binding.writeAReviewButtonContainer.visibility = GONE
                    binding.howWasTheNarratorText.visibility = GONE
                    binding.ratingNarratorMedium.visibility = GONE
                    binding.ratingBig.rating = 0F


                } else {
                    // A saved book rating of 0 hides the narrator row and the review button. A
                    // positive rating shows the user's ratings, and the narrator stars stay at 0
                    // until a narrator rating exists.
                    if (null != bookDetailsViewModel?.reviewInfo && (0 == bookDetailsViewModel!!.reviewInfo!!.bookRating)) {

                        binding.writeAReviewButtonContainer.visibility = GONE
                        binding.howWasTheNarratorText.visibility = GONE
                        binding.ratingNarratorMedium.visibility = GONE
                        binding.ratingBig.rating = 0F
                    }
                    if ((bookDetailsViewModel?.reviewInfo?.bookRating ?: 0) > 0) {
                        binding.rateThisTitleText.text = resources.getString(R.string.your_title_rating_colon)

                        binding.ratingBig.rating = (bookDetailsViewModel?.reviewInfo?.bookRating?.toFloat()) ?: 0F

                        binding.howWasTheNarratorText.visibility = VISIBLE
                        binding.ratingNarratorMedium.visibility = VISIBLE
                        binding.writeAReviewButtonContainer.visibility = if (bookDetailsViewModel?.reviewInfo?.hasReviewed != true) VISIBLE else GONE
                        if (bookDetailsViewModel?.reviewInfo?.narratorRating ?: 0 > 0) {

                            binding.ratingNarratorMedium.rating = bookDetailsViewModel?.reviewInfo?.narratorRating?.toFloat() ?: 0F
                            binding.howWasTheNarratorText.text = resources.getString(R.string.your_narrator_rating_colon)

                        } else
                            binding.ratingNarratorMedium.rating = 0F
                    }
                }

            } else {
                binding.rateThisTitleText.visibility = GONE
                binding.ratingBig.visibility = GONE
                binding.writeAReviewButtonContainer.visibility = GONE
                binding.howWasTheNarratorText.visibility = GONE
                binding.ratingNarratorMedium.visibility = GONE
            }
        }

        // Owned books, meaning purchased or in the library, order the sections as ratings,
        // description, then reviews under the buttons. Other books put the description first.
        val firstLayoutEnabled = bookDetailsBookObjectViewModel?.book != null
                && (bookDetailsBookObjectViewModel?.book?.isPurchased == true
                    || appInterface.isInYourBooks(bookDetailsBookObjectViewModel?.book))

        if (firstLayoutEnabled) {

            // RelativeLayout keeps one anchor per rule type, so addRule BELOW replaces any anchor
            // set by an earlier pass instead of adding a second one.
            binding.layoutRatings.layoutParams = (binding.layoutRatings.layoutParams as RelativeLayout.LayoutParams).apply { addRule(RelativeLayout.BELOW, R.id.buttons_layout) }
            binding.descriptionLayout.layoutParams = (binding.descriptionLayout.layoutParams as RelativeLayout.LayoutParams).apply { addRule(RelativeLayout.BELOW, R.id.layout_ratings) }
            binding.customerReviewsContainer.layoutParams = (binding.customerReviewsContainer.layoutParams as RelativeLayout.LayoutParams).apply { addRule(RelativeLayout.BELOW, R.id.description_layout) }
        } else {

            binding.layoutRatings.layoutParams = (binding.layoutRatings.layoutParams as RelativeLayout.LayoutParams).apply { addRule(RelativeLayout.BELOW, R.id.description_layout) }
            binding.descriptionLayout.layoutParams = (binding.descriptionLayout.layoutParams as RelativeLayout.LayoutParams).apply { addRule(RelativeLayout.BELOW, R.id.buttons_layout) }
            binding.customerReviewsContainer.layoutParams = (binding.customerReviewsContainer.layoutParams as RelativeLayout.LayoutParams).apply { addRule(RelativeLayout.BELOW, R.id.layout_ratings) }
        }

        // The paying-member notice is shown for restricted books when the user is logged out or
        // has a free trial account. Neither check hides it.
        if (!(ContextHolder.getApplication() as ApplicationInterface).isLoggedIn() && bookDetailsBookObjectViewModel?.book != null && bookDetailsBookObjectViewModel!!.book!!.isBookRestricted)
            binding.payingMemberContainer.visibility = VISIBLE
        if (bookDetailsBookObjectViewModel?.book != null && bookDetailsBookObjectViewModel?.book!!.isBookRestricted && AccountHelper.isFreeTrialAccount())
            binding.payingMemberContainer.visibility = VISIBLE

        if (FeatureCheck.shouldShowBooklists()) {
            // The lists are collected with the fragment's view lifecycle and handed to the paging
            // adapter.
            newBookDetailsViewModel?.fetchBookListsForBook(bookId)?.observe(fragment.viewLifecycleOwner) {
                bookListHorizontalAdapter?.submitData(fragment.lifecycle, it)
            }
        }
        // The progress bar follows the source refresh state. A listener is added each time this
        // method runs.
        bookListHorizontalAdapter?.addLoadStateListener { combinedLoadStates ->
            val isLoading: Boolean = combinedLoadStates.source.refresh is LoadState.Loading
            binding.progressBarList.visibility = if (isLoading) View.VISIBLE else GONE

            // && binds tighter than ||. isListEmptyOrFailed is true when the refresh finished with no
            // items and paging reached its end, or when the refresh failed. "View all" needs more than
            // one item.
            val isListEmptyOrFailed = combinedLoadStates.source.refresh is LoadState.NotLoading
                    && combinedLoadStates.append.endOfPaginationReached && (bookListHorizontalAdapter?.itemCount ?: 0) < 1
                    || combinedLoadStates.source.refresh is LoadState.Error
            binding.booklistContainer.visibility = if (isListEmptyOrFailed) View.VISIBLE else GONE
            // "View all" appears only when the list did not end empty or failed and has at least
            // two items; with one item it stays hidden.
            binding.linearViewAll.visibility = if (!isListEmptyOrFailed && (bookListHorizontalAdapter?.itemCount ?: 0) > 1) View.VISIBLE else GONE
        }

    }

	/**
	 * True when the book is in listen history, or is free, listened to or purchased. A null book
	 * relies only on the listen history check.
	 */
	fun isBookFreeOwnedOrListenedToBefore(): Boolean
	{
		return (appInterface.isInListenHistory(bookDetailsBookObjectViewModel?.book) || (bookDetailsBookObjectViewModel?.book != null && bookDetailsBookObjectViewModel?.book!!.isFree) || (bookDetailsBookObjectViewModel?.book != null && bookDetailsBookObjectViewModel?.book!!.hasListened) || (bookDetailsBookObjectViewModel?.book != null && bookDetailsBookObjectViewModel?.book!!.isPurchased))
	}

	/**
	 * The saved flag is written as "1" or "0" under a key made from the book id, then the app's
	 * wishlists are refreshed, and the book and icon are updated.
	 */
	fun setWishListSelectedAndUpdateView(selected: Boolean)
	{
		PreferencesManager.getInstance().setStringPreference("isSaved_${bookDetailsBookObjectViewModel?.book?.id}", if (selected) { "1" } else { "0" })
		(ContextHolder.getApplication() as ApplicationInterface).refreshWishlists(false)
		bookDetailsBookObjectViewModel?.book?.updateIsSaved(selected)
		refreshWishlistState()
	}

	/**
	 * The label shows FOLLOWING when any author, any narrator or the series is followed. Missing
	 * lists and non-series books count as not followed.
	 */
	fun refreshFollowState()
	{
		val isAuthorFollowed: Boolean = if ((bookDetailsBookObjectViewModel?.book?.authorFollowItemArrayList != null)) {
			var followed = false
			bookDetailsBookObjectViewModel?.book?.authorFollowItemArrayList?.forEach { authorFollowItem ->
				if (FollowItem.isAuthorItemFollowed(authorFollowItem.uniqueId))
				{
					followed = true
				}
			}
			followed
		} else {
			false
		}

		val isNarratorFollowed: Boolean = if ((bookDetailsBookObjectViewModel?.book?.narratorFollowItemArrayList != null))
		{
			var followed = false
			bookDetailsBookObjectViewModel?.book?.narratorFollowItemArrayList?.forEach { narratorFollowItem ->
				if (FollowItem.isNarratorItemFollowed(narratorFollowItem.uniqueId))
				{
					followed = true
				}
			}
			followed
		} else { false }

		val isSeriesFollowed = if (bookDetailsBookObjectViewModel?.book != null && bookDetailsBookObjectViewModel?.book!!.isSeries) { FollowItem.isSeriesItemFollowed("${bookDetailsBookObjectViewModel?.book?.seriesUniqueId}") } else { false}

		binding.labelFollow.followMode = if (isAuthorFollowed || isNarratorFollowed || isSeriesFollowed) { FollowMode.FOLLOWING } else { FollowMode.CAN_FOLLOW }
	}

	fun refreshDownloadState()
	{
		// Purchased books already in the library hide the download controls
		val canGetWithCredit: Boolean = if (bookDetailsBookObjectViewModel?.book != null) {
			// A purchased book that is already in the library hides the download controls.
			// Otherwise the book's credit flag decides, and a null book or flag shows them.
			if ((appInstance as ApplicationInterface).isInYourBooks(bookDetailsBookObjectViewModel?.book ?: null) && bookDetailsBookObjectViewModel?.book != null && bookDetailsBookObjectViewModel?.book!!.isPurchased) { false} else { bookDetailsBookObjectViewModel?.book?.isCanGetWithCredit ?: true }
		} else { true }

		binding.downloadButtonLayout.visibility = if (canGetWithCredit) { View.VISIBLE } else { View.GONE }
		binding.downloadDivider1.visibility = if (canGetWithCredit) { View.VISIBLE } else { View.GONE }
		binding.downloadDivider2.visibility = if (canGetWithCredit) { View.VISIBLE } else { View.GONE }
	}

	/**
	 * The icon, its accessibility description and the image tag are set together, so the wishlist
	 * click handler reads the same state that is shown.
	 */
	fun refreshWishlistState()
	{
		if (bookDetailsBookObjectViewModel?.book != null && bookDetailsBookObjectViewModel?.book?.isSaved == true)
		{
			binding.wishlistImage.setImageResource(R.drawable.addedtowishlist)
			binding.wishlistButtonLayout.contentDescription = context.getString(R.string.image_desc_added_wishlist_tap_to_remove)
			binding.wishlistImage.tag = true
		}
		else
		{
			binding.wishlistButtonLayout.contentDescription = context.getString(R.string.add_to_wishlist)
			binding.wishlistImage.setImageResource(R.drawable.add_to_wishlist)
			binding.wishlistImage.tag = false
		}
	}



  /**
   * Sets the release text, then chooses which button groups show for coming-soon, deal and regular
   * books, also based on login state.
   */
  fun setComingSoonView(enable: Boolean) {
    if (enable) {
      binding.released.text = resources.getString(
        R.string.string_colon_string,
        resources.getString(R.string.release_date),
        bookDetailsBookObjectViewModel?.book?.publicationDateLong,
      )
      // The duration is hidden only for coming-soon books whose duration text is empty.
      if (BookHelper.getTextDuration(
          bookDetailsBookObjectViewModel?.book,
          context,
        ).isEmpty()
      ) {
        binding.duration.visibility = GONE
      }
      binding.buttonsLayoutReplacement.visibility = GONE

      // Logged-out users of a coming-soon book get the email form in place of the buttons. A book
      // that is already saved shows only the notify message.
      if (!appInterface.isLoggedIn) {
        binding.buttonsLayoutActual.visibility = GONE
        binding.comingSoonEmailLayout.visibility = VISIBLE

        if (bookDetailsBookObjectViewModel?.book?.isSaved == true) {
          binding.emailLayout.visibility = GONE
          binding.notifyLayout.visibility = GONE
          binding.notifyMessage.visibility = VISIBLE
        } else {
          binding.notifyMessage.visibility = GONE
          binding.emailLayout.visibility = VISIBLE
          binding.notifyLayout.visibility = VISIBLE
        }

        binding.notifyContainer.setOnClickListener {
          // Empty text and any text that is not a full match for the email pattern get an alert,
          // and nothing is sent.
          if (binding.emailEdittext.text.toString().isNullOrEmpty() || !isEmailValid(binding.emailEdittext.text.toString())) {
            ImprovedStyleDialog.createAlertDialog(
              ContextHolder.getActivity(),
              "",
              context.getString(R.string.error_invalid_email_format),
            )
            return@setOnClickListener
          }

          // The email is posted as "emailAddress" to the request-book endpoint with the book id
          // appended. Its waiter receives this view.
          val postParams = mutableListOf(Pair("emailAddress", binding.emailEdittext.text.toString()))

          APIRequest.connect(APIRequests.V2_REQUEST_BOOK)
            .addToUri("/" + bookDetailsBookObjectViewModel?.book?.id)
            .withPostParameters(
              convertToOldOptions(postParams),
            )
            .setIsSecure(true)
            .fire(ComingSoonWaiter(this))
        }
      } else {
        // Logged-in users see the button row for a coming-soon book, but play and download are
        // hidden.
        binding.buttonsLayoutActual.visibility = VISIBLE
        binding.playButtonLayout.visibility = GONE
        binding.downloadButtonLayout.visibility = GONE
        binding.comingSoonEmailLayout.visibility = GONE
      }
    } else {
      binding.released.text = resources.getString(
        R.string.string_colon_string,
        resources.getString(R.string.released),
        bookDetailsBookObjectViewModel?.book?.publicationDateLong,
      )
      // These are exact, case-sensitive matches on the location property.
      if (location == "Member Deals" || location == "VIP Rewards") {
        // Deal locations show the replacement button area instead of the regular actions
        bookDetailsViewModel?.dealsMode = true
        binding.tagsLayout.visibility = GONE
        binding.buttonsLayoutReplacement.visibility = VISIBLE
        binding.buttonsLayoutActual.visibility = GONE
        binding.comingSoonEmailLayout.visibility = GONE
      } else {
        binding.buttonsLayoutActual.visibility = VISIBLE
        binding.playButtonLayout.visibility = VISIBLE
        binding.comingSoonEmailLayout.visibility = GONE

        if (appInterface.isLoggedIn) {
          // When forced sample listening is on, unpurchased books hide download. Otherwise the
          // credit flag sets it, and refreshDownloadState then applies its own rule on top.
          if (FeatureCheck.isForceSampleListeningEnabled() && bookDetailsBookObjectViewModel?.book != null && bookDetailsBookObjectViewModel?.book?.isPurchased == false) {
            binding.downloadButtonLayout.visibility = GONE
          } else {
            binding.downloadButtonLayout.visibility = if (bookDetailsBookObjectViewModel?.book != null && bookDetailsBookObjectViewModel?.book?.isCanGetWithCredit == false) GONE else VISIBLE
            refreshDownloadState()
          }
        } else {
          // Logged-out users get neither download nor wishlist for a released book.
          binding.downloadButtonLayout.visibility = GONE
          binding.wishlistButtonLayout.visibility = GONE
        }
      }
    }
  }

  /**
   * Does nothing until the new view model exists. The Compose content is set before the fetch, so
   * the content is in place when results arrive.
   */
  private fun displaySimilarTitles() {
    newBookDetailsViewModel?.let {
      binding.similarBooksLayout.setContent {
        BookDetailsViewSimilarTitlesContent(
          it,
          this,
        ).Content()
      }
      it.fetchSimilarBooks(bookId)
    }
  }

  private fun sentHasViewBookToFirebase() {
    // The property is sent once. The flag is stored only when an analytics instance exists, so a
    // missing instance means it is tried again on the next run.
    if (PreferencesManager.getInstance().getBooleanPreference("hasViewedBookSentToFirebase") == false) {
      appInterface.fireBaseAnalyticsInstance?.let {
        it.setUserProperty("hasViewedBook", "true")
        PreferencesManager.getInstance().setBooleanPreference("hasViewedBookSentToFirebase", true)
      }
    }
  }

  private fun writeReview() {
    // Passes the current star values, truncated to Int, along with the book.
    bookDetailsFragmentListener?.displayAddReviewWithRating(
      bookDetailsBookObjectViewModel?.book,
      binding.ratingBig.rating.toInt(),
      binding.ratingNarratorMedium.rating.toInt(),
    )
  }

  fun cancelRequests() {
    // Cancels the requests that APIRequest groups under this name.
    APIRequest.cancelRequests("bookDetailsCancelable")
  }

  fun setSignUpButton(isUpgrade: Boolean) {
    // The share and follow controls are hidden. The label switches to the upgrade text only when
    // isUpgrade is true; otherwise it keeps its current text.
    binding.shareIcon.visibility = GONE
    binding.labelFollow.visibility = GONE
    if (isUpgrade) {
      binding.buttonSignUp.text = resources.getString(R.string.upgrade_to_listen)
    }
    binding.buttonSignUp.visibility = VISIBLE

    binding.buttonSignUp.setOnClickListener {
      bookDetailsViewListener?.onSignUpButtonClicked()
    }
  }

  private fun isEmailValid(email: CharSequence): Boolean {
    // Uses Android's built-in email pattern and requires the whole input to match.
    return Patterns.EMAIL_ADDRESS.matcher(email).matches()
  }

  override fun onReportClicked(
    reviewId: String,
    userId: String,
  ) {
    // The report popup targets a review, and its listener holds the review id and this view.
    ReportPopupHelper.displayReportPopup(
      ContextHolder.getActivity() as AppCompatActivity,
      FlagTarget.REVIEW,
      ReviewReportListener(reviewId, this),
    )
  }

  fun updateToPurchasedState() {
    // Hides both actions that make no sense after purchase; other button states are left
    // unchanged.
    binding.wishlistButtonLayout.visibility = GONE
    binding.downloadButtonLayout.visibility = GONE
  }

  fun setCategoryName(name: String?) {
    categoryName = name
  }

  fun setListener(listener: MainActivityListener?) {
    this.bookDetailsFragmentListener = listener
  }

  fun setSharedViewModel(bookDetailsSharedViewModel: BookDetailsBookObjectViewModel?) {
    // Needs to be called before delayedInit, which reads the book from this model throughout.
    bookDetailsBookObjectViewModel = bookDetailsSharedViewModel
  }

  fun setSource(source: String) {
    // Stored for the play button and the play and download events.
    this.source = source
  }
}
