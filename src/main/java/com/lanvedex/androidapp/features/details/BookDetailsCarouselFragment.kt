/*
 * Shows a horizontal carousel of book covers above a details panel for the book nearest the
 * centre. CarouselViewModel is built from the fragment arguments and reports a load status through
 * LiveData; on success, useDataToPopulateLists builds the adapter, snap helper and layout manager
 * and shows the book at currentIndex. While the carousel scrolls, onScrolled scales the covers,
 * fades the active details view and restarts a debounce runnable. Once the scroll settles, that
 * runnable loads the newly centred book. On API 23 and later it crossfades between two stacked
 * BookDetailsViews; on older releases it reloads a single view. The flags currentBookDetailsView,
 * bookAdded, handleIdleState, animatingOut and alphaSetToZero tie these steps together, and flings
 * on the panels either change book or toggle the description.
 */
package com.lanvedex.androidapp.features.details

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.R
import com.lanvedex.androidapp.app.R as AppR
import com.lanvedex.androidapp.app.databinding.FragmentBookDetailsCarouselBinding
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.core.navigation.NavigationBottomTab
import com.lanvedex.androidapp.interfaces.BillingListener
import com.lanvedex.androidapp.interfaces.BookDetailsViewListener
import com.lanvedex.androidapp.views.BookDetailsView
import com.lanvedex.base.helpers.AccountHelper
import com.lanvedex.base.helpers.ContextViewConst
import com.lanvedex.base.interfaces.ApplicationInterface
import com.lanvedex.base.interfaces.BookDetailsButtonStateInterface
import com.lanvedex.base.interfaces.CarouselFragmentListener
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.model.ui.CarouselUIModel
import com.lanvedex.base.network.CrashlyticsLog
import com.lanvedex.base.network.EventTracker
import com.lanvedex.base.utils.ScreenUtil
import com.lanvedex.base.viewmodel.BookDetailsBookObjectViewModel
import com.lanvedex.base.viewmodel.CarouselViewModel
import com.lanvedex.base.viewmodel.factory.BookDetailsBookObjectViewModelFactory
import com.lanvedex.base.viewmodel.factory.CarouselViewModelFactory
import com.lanvedex.base.views.BookSeriesCarouselDecoration
import com.lanvedex.log.Logger
import com.lanvedex.navigation.FragmentNavigator

/**
 * Book details carousel fragment.
 * Uses two BookDetailsView instances for crossfade animations,
 * gesture detectors for description panel swipe, blur background,
 * RecyclerView scroll listener with view animations, and spinner animation.
 */
class BookDetailsCarouselFragment : AudiobooksFragment(), BookDetailsButtonStateInterface {
    override val screenName: String? get() = "Book Details"

    /**
     * Holds the binding only between onCreateView and onDestroyView. The binding getter throws a
     * NullPointerException outside that window, so late callbacks either check _binding or are
     * cancelled in onDestroyView.
     */
    private var _binding: FragmentBookDetailsCarouselBinding? = null
    private val binding get() = _binding!!

    /**
     * The two details views are stacked in bookDetailsContainer. The second view exists only on
     * API 23 and later, where new books alternate between the two.
     */
    private var bookDetailsView1: BookDetailsView? = null
    private var bookDetailsView2: BookDetailsView? = null
    /**
     * Each details view gets its own shared view model instance. Both come from the same class and
     * are kept apart by their string keys.
     */
    private var bookDetailsBookObjectViewModelA: BookDetailsBookObjectViewModel? = null
    private var bookDetailsBookObjectViewModelB: BookDetailsBookObjectViewModel? = null
    private var carouselViewModel: CarouselViewModel? = null

    /**
     * These flags record whether reviews were already loaded for the current book in view 1 or
     * view 2. They are reset to false whenever a new book is set.
     */
    private var onScrollTriggered1 = false
    private var onScrollTriggered2 = false
    /**
     * Tells which details view is active: 0 before any book is shown, then 1 or 2. While it is 0,
     * the review triggers in the scroll listener do nothing for either view.
     */
    private var currentBookDetailsView = 0

    /**
     * Set only when the carousel reports SCROLL_STATE_IDLE, and cleared on any other state. The
     * debounce runnable loads a book only while this is true, then clears it.
     */
    private var handleIdleState = false
    /**
     * Latch that stops alpha tracking once the fade value has dropped to 0.5 or below. It is
     * released when a later value comes out above 0.5.
     */
    private var alphaSetToZero = false
    /**
     * True while the outgoing details view fades out. While it is set, onScrolled stops driving
     * alpha and waits 500 ms instead of 60 ms before settling. Below API 23, onScrolled sets it on
     * every call and nothing clears it.
     */
    private var animatingOut = false
    /**
     * True once the details panel shows the book for the settled position. It blocks repeated
     * loads until a non-idle scroll state clears it.
     */
    private var bookAdded = false
    private var onScrolledCalledRV = false

    /**
     * Half the screen width in pixels, used as the reference point for scaling and fading. For
     * example, a 1080 px wide screen gives 540.
     */
    val centerOfTheScreen: Int
        get() = ScreenUtil.getScreenWidth() / 2

    /**
     * Cover width in pixels. Adding half of it to a child's left edge gives the horizontal centre
     * of that cover.
     */
    val widthOfTheItem: Int
        get() = resources.getDimensionPixelSize(AppR.dimen.book_details_book_cover_width)

    /**
     * Stays null until the first successful load builds it in useDataToPopulateLists. The scroll
     * callbacks and swipe handlers use null-safe calls, so they tolerate it being unset.
     */
    private var layoutManager: LinearLayoutManager? = null
    private var onScrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    private var gestureDetectorBookChanger: GestureDetector? = null
    private var gestureDetectorVerticalDescriptionPanel: GestureDetector? = null

    /**
     * Main-looper handler that owns the debounce runnable and the delayed visibility and scroll
     * posts. onDestroyView removes all of its pending callbacks at once.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Debounce step that runs 60 ms after the last onScrolled call, or 500 ms while a fade-out is
     * running. A fresh onScrolled call removes the pending run and reschedules it, so this fires
     * only after the scrolling has paused and only if the last state change was to idle.
     */
    private val scrollEndsRunnable = Runnable {
        onScrolledCalledRV = false
        if (handleIdleState) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                handleIdleState()
            } else {
                handleIdleStateOnlyOneView()
            }
            handleIdleState = false
        }
    }

    /**
     * Created lazily, so the animator resource is inflated on first use with the fragment's
     * context. startLoadingAnimation points it at the spinner view.
     */
    private val spinnerRotationSet by lazy {
        AnimatorInflater.loadAnimator(context, AppR.animator.spinner_rotational) as AnimatorSet
    }

    /**
     * The view models are created here so that init, called from onViewCreated, already has them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBookDetailsCarouselBinding.inflate(layoutInflater, container, false)
        createViewModels()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /**
     * The listeners must be removed before _binding is cleared, because the binding getter throws
     * afterwards. Passing null to removeCallbacksAndMessages drops every pending post that would
     * otherwise touch the destroyed views.
     */
    override fun onDestroyView() {
        binding.scrollView.viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener)
        binding.recyclerViewCarousel.removeOnScrollListener(onScrollListener)
        handler.removeCallbacksAndMessages(null)
        spinnerRotationSet.end()
        _binding = null
        super.onDestroyView()
    }

    private fun createViewModels() {
        // The factory receives the bundle built by newInstance. Because the provider is scoped to
        // the fragment, the same instance survives when the fragment's view is destroyed and
        // recreated.
        val factory = CarouselViewModelFactory(arguments)
        carouselViewModel = ViewModelProvider(this, factory)[CarouselViewModel::class.java]

        val bookObjectFactory = BookDetailsBookObjectViewModelFactory(null)
        // The same class is requested under two different keys, which yields two separate
        // instances from one factory.
        bookDetailsBookObjectViewModelA = ViewModelProvider(this, bookObjectFactory)
            .get("bookDetailsBookObjectViewModelA", BookDetailsBookObjectViewModel::class.java)
        bookDetailsBookObjectViewModelB = ViewModelProvider(this, bookObjectFactory)
            .get("bookDetailsBookObjectViewModelB", BookDetailsBookObjectViewModel::class.java)
    }

    /**
     * Saves the current index as positionToCenter, and the layout manager's scroll state, into the
     * view model. On return, init copies positionToCenter back into currentIndex, and
     * useDataToPopulateLists restores the saved scroll state instead of scrolling again.
     */
    override fun onPause() {
        super.onPause()
        carouselViewModel?.positionToCenter = carouselViewModel?.currentIndex ?: 0
        layoutManager?.let { layoutManager ->
            carouselViewModel?.layoutManagerState = layoutManager.onSaveInstanceState()
        }
    }

    override fun onResume() {
        super.onResume()

        // bookAdded is true only when a book is shown and no scroll is in progress. In that case,
        // the views that hold a book refresh their wishlist state.
        if (bookAdded) {
            if (bookDetailsView1?.book != null) {
                bookDetailsView1?.refreshWishlistState()
            }
            if (bookDetailsView2?.book != null) {
                bookDetailsView2?.refreshWishlistState()
            }
        }

        (activity as AppCompatActivity?)?.supportActionBar?.setTitle("")
    }

    /**
     * Builds details view 1 on every API level, and view 2 only on API 23 and later, with
     * identical settings. It then registers the scroll and touch handling and finally observes
     * loadStatus. The views are added to the container before the observer, so a SUCCESS status
     * always finds them ready to receive a book.
     */
    private fun init() {
        bookDetailsView1 = BookDetailsView(this, requireContext()).apply { location = menuLocation }
        bookDetailsView1?.setBookDetailsViewModelKey("bookDetailsView1")
        bookDetailsView1?.instantiateLocalViewModel()
        bookDetailsView1?.instantiateNewViewModel()
        bookDetailsView1?.id = R.id.bookDetailsView
        bookDetailsView1?.setSharedViewModel(bookDetailsBookObjectViewModelA)
        (activity as? MainActivityListener)?.let { bookDetailsView1?.setListener(it) }
        // The view starts fully transparent. useDataToPopulateLists sets its alpha to 1 once the
        // first book is assigned.
        bookDetailsView1?.alpha = 0f
        bookDetailsView1?.setIsInCarousel(true)

        // A categoryId of -1 makes the link string the source. Any other id is passed as its
        // decimal text, so 42 becomes "42".
        if (carouselViewModel?.categoryId == -1) {
            bookDetailsView1?.setSource(carouselViewModel?.link ?: "")
        } else {
            bookDetailsView1?.setSource("${carouselViewModel?.categoryId}")
        }

        bookDetailsView1?.setCategoryName(carouselViewModel?.categoryName)

        // The sign-up button is shown only when purchases are available, the account has no active
        // subscription, is not a free trial and has zero or fewer credits. If the activity is
        // missing or is not a BillingListener, purchases count as unavailable.
        val inAppPurchasesAvailable = (activity as? BillingListener)?.isInAppPurchasesAvailable ?: false
        if (inAppPurchasesAvailable &&
            !AccountHelper.hasActiveSubscription() &&
            !AccountHelper.isFreeTrialAccount() &&
            AudiobooksApp.getInstance().numCredits <= 0
        ) {
            val isUserSignedIn = AudiobooksApp.getInstance().isLoggedIn
            bookDetailsView1?.bookDetailsViewListener = object : BookDetailsViewListener {
                override fun onSignUpButtonClicked() {
                    navigateToSignUp()
                }
            }
            bookDetailsView1?.setSignUpButton(isUserSignedIn)
        }

        binding.bookDetailsContainer.addView(bookDetailsView1)

        // From API 23 (M) on, a second view is created so that book changes can crossfade. Older
        // releases keep only view 1 and call animateMainLayout(true) on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bookDetailsView1?.animateMainLayout(false)

            bookDetailsView2 = BookDetailsView(this, requireContext()).apply { location = menuLocation }
            bookDetailsView2?.setBookDetailsViewModelKey("bookDetailsView2")
            bookDetailsView2?.instantiateLocalViewModel()
            bookDetailsView2?.instantiateNewViewModel()
            // Both details views receive the same view id.
            bookDetailsView2?.id = R.id.bookDetailsView
            bookDetailsView2?.setSharedViewModel(bookDetailsBookObjectViewModelB)
            (activity as? MainActivityListener)?.let { bookDetailsView2?.setListener(it) }
            bookDetailsView2?.alpha = 0f
            bookDetailsView2?.setIsInCarousel(true)

            if (carouselViewModel?.categoryId == -1) {
                bookDetailsView2?.setSource(carouselViewModel?.link ?: "")
            } else {
                bookDetailsView2?.setSource("${carouselViewModel?.categoryId}")
            }

            bookDetailsView2?.setCategoryName(carouselViewModel?.categoryName)
            bookDetailsView2?.animateMainLayout(false)
            bookDetailsView2?.alpha = 0f

            if (inAppPurchasesAvailable &&
                !AccountHelper.hasActiveSubscription() &&
                !AccountHelper.isFreeTrialAccount() &&
                AudiobooksApp.getInstance().numCredits <= 0
            ) {
                val isUserSignedIn = AudiobooksApp.getInstance().isLoggedIn
                bookDetailsView2?.bookDetailsViewListener = object : BookDetailsViewListener {
                    override fun onSignUpButtonClicked() {
                        navigateToSignUp()
                    }
                }
                bookDetailsView2?.setSignUpButton(isUserSignedIn)
            }

            binding.bookDetailsContainer.addView(bookDetailsView2)
        } else {
            bookDetailsView1?.animateMainLayout(true)
        }

        // Runs on every scroll of the details scroll view. It checks whether each view's trigger
        // views are on screen, and for the active view it sends the reviews event and loads
        // reviews once per book. The _binding check covers scroll callbacks that arrive after the
        // view is destroyed.
        onScrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
            if (_binding == null) return@OnScrollChangedListener
            val rect = Rect()

            // getLocalVisibleRect writes its result into rect, so the scroll view's hit rect is
            // fetched again before the later checks.
            binding.scrollView.getHitRect(rect)
            // Trigger 1 fires only when view 1 is active, its reviews are not yet loaded and a
            // book is set. The event carries the book id, or -1 when that is missing.
            bookDetailsView1?.onScrollTrigger1?.let { trigger1 ->
                if (trigger1.getLocalVisibleRect(rect) &&
                    !onScrollTriggered1 &&
                    currentBookDetailsView == 1
                ) {
                    val book = bookDetailsView1?.book
                    if (book != null) {
                        EventTracker.getInstance().sendScrolledToReviewsEvent(bookDetailsView1?.bookId ?: -1)
                        bookDetailsView1?.loadReviews()
                        onScrollTriggered1 = true
                    }
                }
            }

            binding.scrollView.getHitRect(rect)
            bookDetailsView1?.onScrollTrigger2?.let { trigger2 ->
                if (trigger2.getLocalVisibleRect(rect)) {
                    // An empty trigger 2 container resets the flag. Reviews then load again when
                    // it comes into view, even if trigger 1 already fired for this book.
                    if (trigger2.childCount == 0) {
                        onScrollTriggered1 = false
                    }
                    if (!onScrollTriggered1 && currentBookDetailsView == 1) {
                        val book = bookDetailsView1?.book
                        if (book != null) {
                            EventTracker.getInstance().sendScrolledToReviewsEvent(bookDetailsView1?.bookId ?: -1)
                            bookDetailsView1?.loadReviews()
                            onScrollTriggered1 = true
                        }
                    }
                }
            }

            binding.scrollView.getHitRect(rect)
            // Same review logic as for view 1, applied to view 2 and its flag onScrollTriggered2.
            bookDetailsView2?.onScrollTrigger1?.let { trigger1 ->
                if (trigger1.getLocalVisibleRect(rect) &&
                    !onScrollTriggered2 &&
                    currentBookDetailsView == 2
                ) {
                    val book = bookDetailsView2?.book
                    if (book != null) {
                        EventTracker.getInstance().sendScrolledToReviewsEvent(bookDetailsView2?.bookId ?: -1)
                        bookDetailsView2?.loadReviews()
                        onScrollTriggered2 = true
                    }
                }
            }

            bookDetailsView2?.onScrollTrigger2?.let { trigger2 ->
                if (trigger2.getLocalVisibleRect(rect)) {
                    if (trigger2.childCount == 0) {
                        onScrollTriggered2 = false
                    }
                    if (!onScrollTriggered2 && currentBookDetailsView == 2) {
                        val book = bookDetailsView2?.book
                        if (book != null) {
                            EventTracker.getInstance().sendScrolledToReviewsEvent(bookDetailsView2?.bookId ?: -1)
                            bookDetailsView2?.loadReviews()
                            onScrollTriggered2 = true
                        }
                    }
                }
            }
        }

        // The stored listener reference is the one onDestroyView passes to
        // removeOnScrollChangedListener.
        binding.scrollView.viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener)
        bookDetailsView1?.layoutToTransitionFrom = binding.scrollView
        bookDetailsView2?.layoutToTransitionFrom = binding.scrollView
        binding.recyclerViewCarousel.addOnScrollListener(onScrollListener)

        // Detects vertical flings on the description button container. onDown returning false does
        // not stop fling detection, because the detector tracks the gesture itself.
        gestureDetectorVerticalDescriptionPanel = GestureDetector(context, object : GestureDetector.OnGestureListener {
            var down = false

            override fun onDown(event: MotionEvent): Boolean {
                down = true
                return false
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // deltaY is the vertical distance from the first event to the last; a null first
                // event counts as y = 0.
                val deltaY = e2.y - (e1?.y ?: 0f)

                // Flings with more than one pointer in both events are consumed without changing
                // the panel.
                if (e2.pointerCount > 1 && e1 != null && e1.pointerCount > 1) {
                    if (deltaY > 15) {
                        down = false
                        return true
                    } else if (deltaY < 15) {
                        down = false
                        return true
                    }
                } else {
                    // A downward fling of more than 15 px expands the description, animated by
                    // ChangeBounds on allContainer. For example, deltaY 40 shows the panel with
                    // the up icon, deltaY 10 collapses it, and exactly 15 matches neither branch
                    // and returns false.
                    if (deltaY > 15) {
                        val transition: Transition = ChangeBounds()
                        transition.interpolator = AccelerateDecelerateInterpolator()
                        TransitionManager.beginDelayedTransition(binding.allContainer, transition)

                        if (binding.descriptionTextviewContainer.visibility != View.VISIBLE) {
                            binding.descriptionTextviewContainer.visibility = View.VISIBLE
                            binding.descriptionVisibilityButton.text = getString(AppR.string.about, carouselViewModel?.categoryType)
                            binding.descriptionVisibilityButtonIcon.setImageDrawable(
                                ResourcesCompat.getDrawable(resources, R.drawable.fa_angle_up, null)
                            )
                        }

                        down = false
                        return true
                    } else if (deltaY < 15) {
                        down = false

                        val transition: Transition = ChangeBounds()
                        transition.interpolator = AccelerateDecelerateInterpolator()
                        TransitionManager.beginDelayedTransition(binding.allContainer, transition)

                        if (binding.descriptionTextviewContainer.visibility == View.VISIBLE) {
                            binding.descriptionTextviewContainer.visibility = View.GONE
                            binding.descriptionVisibilityButton.text = getString(AppR.string.about, carouselViewModel?.categoryType)
                            binding.descriptionVisibilityButtonIcon.setImageDrawable(
                                ResourcesCompat.getDrawable(resources, R.drawable.fa_angle_down, null)
                            )
                        }
                        return true
                    }
                }
                return false
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float) = false
            override fun onLongPress(event: MotionEvent) {}
            override fun onShowPress(event: MotionEvent) {}
            override fun onSingleTapUp(event: MotionEvent) = false
        })

        // Detects horizontal flings on the details container. A fling to the right moves toward
        // earlier covers, and a fling to the left toward later ones.
        gestureDetectorBookChanger = GestureDetector(context, object : GestureDetector.OnGestureListener {
            var down = false

            override fun onDown(event: MotionEvent): Boolean {
                down = true
                return false
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                val deltaX = e2.x - (e1?.x ?: 0f)

                // Both branches need more than 15 px of travel. For example, deltaX -40 calls
                // swipeLeft, while deltaX 12 or -12 is ignored.
                if (deltaX > 0 && Math.abs(deltaX) > 15) {
                    swipeRight()
                    down = false
                    return true
                } else if (deltaX < 0 && Math.abs(deltaX) > 15) {
                    down = false
                    swipeLeft()
                    return true
                }
                return false
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float) = false
            override fun onLongPress(event: MotionEvent) {}
            override fun onShowPress(event: MotionEvent) {}
            override fun onSingleTapUp(event: MotionEvent) = false
        })

        // A long-clickable view consumes ACTION_DOWN in its own onTouchEvent, so it keeps
        // receiving the later events of the gesture that the fling detector needs.
        binding.bookDetailsContainer.isLongClickable = true
        // Returning false passes each event on to the view's own touch handling after the detector
        // has seen it.
        binding.bookDetailsContainer.setOnTouchListener { view, event ->
            gestureDetectorBookChanger?.onTouchEvent(event)
            false
        }

        // Returning false here lets the click listener below still receive taps on the same
        // container.
        binding.descriptionVisibilityButtonContainer.setOnTouchListener { view, event ->
            gestureDetectorVerticalDescriptionPanel?.onTouchEvent(event)
            false
        }

        // A tap toggles the description panel with the same ChangeBounds transition as a fling.
        // Both branches set the same button text, so only the visibility and the arrow icon
        // change.
        binding.descriptionVisibilityButtonContainer.setOnClickListener {
            val transition: Transition = ChangeBounds()
            transition.interpolator = AccelerateDecelerateInterpolator()
            TransitionManager.beginDelayedTransition(binding.allContainer, transition)

            if (binding.descriptionTextviewContainer.visibility == View.VISIBLE) {
                binding.descriptionTextviewContainer.visibility = View.GONE
                binding.descriptionVisibilityButton.text = getString(AppR.string.about, carouselViewModel?.categoryType)
                binding.descriptionVisibilityButtonIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(resources, R.drawable.fa_angle_down, null)
                )
            } else {
                binding.descriptionTextviewContainer.visibility = View.VISIBLE
                binding.descriptionVisibilityButton.text = getString(AppR.string.about, carouselViewModel?.categoryType)
                binding.descriptionVisibilityButtonIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(resources, R.drawable.fa_angle_up, null)
                )
            }
        }

        // Copies positionToCenter into currentIndex before data arrives. useDataToPopulateLists
        // then centres and shows that position.
        carouselViewModel?.currentIndex = carouselViewModel?.positionToCenter ?: 0

        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed.
        // SERIES_NOT_FOUND first puts the first book's title in the toolbar, then populates like
        // SUCCESS. ERROR shows a toast and navigates back.
        carouselViewModel?.loadStatus?.observe(viewLifecycleOwner) { status ->
            when (status) {
                CarouselViewModel.Status.LOADING -> startLoadingAnimation()
                CarouselViewModel.Status.SUCCESS -> {
                    useDataToPopulateLists()
                    stopLoadingAnimation()
                }
                CarouselViewModel.Status.ERROR -> {
                    Toast.makeText(context, carouselViewModel?.errorMessage, Toast.LENGTH_SHORT).show()
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
                CarouselViewModel.Status.SERIES_NOT_FOUND -> {
                    val title = carouselViewModel?.bookList?.firstOrNull()?.title ?: ""
                    (activity as? AppCompatActivity)?.supportActionBar?.setTitle(title)
                    useDataToPopulateLists()
                    stopLoadingAnimation()
                }
                else -> {}
            }
        }
    }

    /**
     * Connects carousel scrolling to the details panel: onScrollStateChanged arms the settle step,
     * and onScrolled drives scaling, fading and the debounce.
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Cleared on every state change and set again only for the idle state. This way the
            // debounce runnable loads a book only after a scroll that ended in idle.
            handleIdleState = false
            // Any state but idle clears bookAdded, so the next idle may load the book that ends up
            // centred.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                handleIdleState = true
            } else {
                bookAdded = false
            }
        }

        // Every scroll step reschedules the debounce, then fades the active details view and
        // rescales the visible covers.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            onScrolledCalledRV = true

            handler.removeCallbacks(scrollEndsRunnable)
            if (animatingOut) {
                handler.postDelayed(scrollEndsRunnable, 500)
            } else {
                handler.postDelayed(scrollEndsRunnable, 60)
            }

            // Returns early when no item is visible or the activity is finishing. The debounce
            // post above has already happened in either case.
            if (layoutManager != null && layoutManager!!.findFirstVisibleItemPosition() == RecyclerView.NO_POSITION) {
                return
            } else if (activity != null && activity!!.isFinishing) {
                return
            }

            // Uses the cover at currentIndex, the book now shown, to measure how far the carousel
            // has moved away from it.
            val view = layoutManager?.findViewByPosition(carouselViewModel?.currentIndex ?: 0)
            if (view != null) {
                val itemCenterX = view.left + widthOfTheItem / 2
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    animatingOut = true
                }

                if (!animatingOut) {
                    if (itemCenterX <= centerOfTheScreen) {
                        // itemCenterX / 2 is integer division. With a centre of 540: a cover
                        // centred at 540 gives 0.5 + 270/540 = 1.0, at 270 gives 0.75, and at 0
                        // gives 0.5, which sets the latch.
                        val scale = 0.5f + itemCenterX / 2 / centerOfTheScreen.toFloat()
                        if (scale > 0.5f) {
                            alphaSetToZero = false
                        }
                        if (!alphaSetToZero) {
                            if (scale <= 0.5f) {
                                alphaSetToZero = true
                            }
                            if (currentBookDetailsView == 1) {
                                if (scale > 0) {
                                    bookDetailsView1?.alpha = scale
                                }
                            } else {
                                if (scale > 0) {
                                    bookDetailsView2?.alpha = scale
                                }
                            }
                        }
                    }
                    if (itemCenterX > centerOfTheScreen) {
                        // Right-side mirror of the left-side fade. With a centre of 540: x = 810
                        // gives scale2 1.25 and update 0.75, while x = 1080 gives update 0.5,
                        // which sets the latch.
                        val scale2 = 0.5f + itemCenterX / 2 / centerOfTheScreen.toFloat()
                        if (scale2 > 0.5f) {
                            alphaSetToZero = false
                        }
                        if (!alphaSetToZero) {
                            val update = 1f - (scale2 - 1f)
                            if (update <= 0.5f) {
                                alphaSetToZero = true
                            }
                            if (currentBookDetailsView == 1) {
                                if (update > 0) {
                                    bookDetailsView1?.alpha = update
                                }
                            } else {
                                if (update > 0) {
                                    bookDetailsView2?.alpha = update
                                    bookDetailsView2?.alpha = update
                                }
                            }
                        }
                    }
                }
            }

            // Resizes every visible cover by its distance from the screen centre. Null entries
            // compute a position but change nothing.
            val first = layoutManager?.findFirstVisibleItemPosition() ?: 0
            val last = layoutManager?.findLastVisibleItemPosition() ?: 0
            for (i in first..last) {
                val item = layoutManager?.findViewByPosition(i)
                val pos = (item?.left ?: 0) + widthOfTheItem / 2
                if (pos <= centerOfTheScreen) {
                    // pos / 5 is integer division. With a centre of 540: pos 540 gives 0.8 +
                    // 108/540 = 1.0, and pos 270 gives 0.9.
                    val scale = 0.8f + (pos / 5) / centerOfTheScreen.toFloat()
                    item?.scaleX = scale
                    item?.scaleY = scale
                }
                if (pos > centerOfTheScreen) {
                    val scale = 0.8f + (pos / 5) / centerOfTheScreen.toFloat()
                    // Mirrors the growth on the right side into shrinkage. For example, pos 810
                    // gives a raw scale of 1.1, which becomes 0.9, so covers shrink toward 0.8 on
                    // both sides.
                    val mirroredScale = 1f - (scale - 1f)
                    item?.scaleX = mirroredScale
                    item?.scaleY = mirroredScale
                }
            }
        }
    }

    /**
     * Single-view settle step used below API 23. The first completely visible item is treated as
     * the settled book. A result of -1 returns before bookAdded is set, so the next idle state
     * retries.
     */
    private fun handleIdleStateOnlyOneView() {
        if (bookAdded) return

        var currentItemPosition = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0
        if (currentItemPosition < 0) return

        bookAdded = true
        // If the settled book is already shown, nothing is reloaded, and bookAdded stays true
        // until the next scroll.
        if (bookDetailsView1?.bookId == carouselViewModel?.bookList?.get(currentItemPosition)?.id) {
            return
        }

        bookDetailsView1?.cancelRequests()
        bookDetailsView1?.setBook(carouselViewModel?.bookList?.get(currentItemPosition))
        bookDetailsView1?.delayedInit()

        try {
            // A missing or malformed colour string throws inside Color.parseColor. The catch logs
            // it, and displayBackground is then skipped as well.
            binding.blur.setBackgroundColor(Color.parseColor(carouselViewModel?.bookList?.get(currentItemPosition)?.iconBackgroundColor))
            (context?.applicationContext as? ApplicationInterface)?.displayBackground(
                carouselViewModel?.bookList?.get(currentItemPosition)?.coverUrl,
                binding.blur,
                activity
            )
        } catch (e: Exception) {
            Logger.e(e)
        }

        onScrollTriggered1 = false
        onScrollTriggered2 = false
        bookAdded = true
        carouselViewModel?.currentIndex = currentItemPosition
    }

    /**
     * Two-view settle step. The active view fades out while the other view receives the settled
     * book and fades in, and currentBookDetailsView then points to the incoming view.
     */
    private fun handleIdleState() {
        if (bookAdded) return

        var currentItemPosition = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0
        if (currentItemPosition < 0) return

        if (currentBookDetailsView == 1) {
            bookAdded = true
            // When the settled book is already shown, the method returns early and skips the swap
            // and the background update.
            if (bookDetailsView1?.bookId == carouselViewModel?.bookList?.get(currentItemPosition)?.id) {
                return
            }

            // animatingOut stays true for the whole fade. This holds off alpha tracking in
            // onScrolled and stretches the debounce to 500 ms. Whether the fade ends or is
            // cancelled, the outgoing view is hidden with GONE and disabled.
            bookDetailsView1?.animate()?.alpha(0f)?.setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    animatingOut = true
                }

                override fun onAnimationEnd(animator: Animator) {
                    bookDetailsView1?.isEnabled = false
                    bookDetailsView1?.visibility = View.GONE
                    animatingOut = false
                }

                override fun onAnimationCancel(animator: Animator) {
                    bookDetailsView1?.isEnabled = false
                    bookDetailsView1?.visibility = View.GONE
                    animatingOut = false
                }

                override fun onAnimationRepeat(animator: Animator) {}
            })

            bookDetailsView2?.isEnabled = true
            bookDetailsView2?.setBook(carouselViewModel?.bookList?.get(currentItemPosition))
            bookDetailsView2?.delayedInit()
            // Alpha is set to 0 before the view becomes VISIBLE, so it shows nothing until its
            // fade-in starts.
            bookDetailsView2?.alpha = 0f
            bookDetailsView2?.visibility = View.VISIBLE
            bookDetailsView2?.animate()?.alpha(1f)?.setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    bookDetailsView2?.isEnabled = true
                }

                override fun onAnimationEnd(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })

            // The active index switches at once, without waiting for the fades. Review triggers
            // and adapter callbacks therefore reach the incoming view.
            currentBookDetailsView = 2
            carouselViewModel?.currentIndex = currentItemPosition
            onScrollTriggered1 = false
            onScrollTriggered2 = false
        } else {
            bookAdded = true
            if (bookDetailsView2?.bookId == carouselViewModel?.bookList?.get(currentItemPosition)?.id) {
                return
            }

            bookDetailsView2?.animate()?.alpha(0f)?.setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    animatingOut = true
                }

                override fun onAnimationEnd(animator: Animator) {
                    bookDetailsView2?.isEnabled = false
                    bookDetailsView2?.visibility = View.GONE
                    animatingOut = false
                }

                override fun onAnimationCancel(animator: Animator) {
                    bookDetailsView2?.isEnabled = false
                    bookDetailsView2?.visibility = View.GONE
                    animatingOut = false
                }

                override fun onAnimationRepeat(animator: Animator) {}
            })

            bookDetailsView1?.isEnabled = true
            bookDetailsView1?.setBook(carouselViewModel?.bookList?.get(currentItemPosition))
            bookDetailsView1?.delayedInit()
            bookDetailsView1?.alpha = 0f
            bookDetailsView1?.visibility = View.VISIBLE
            bookDetailsView1?.animate()?.alpha(1f)?.setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    bookDetailsView1?.isEnabled = true
                }

                override fun onAnimationEnd(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })

            currentBookDetailsView = 1
            carouselViewModel?.currentIndex = currentItemPosition
            onScrollTriggered1 = false
            onScrollTriggered2 = false
        }

        // Both branches share this blur update. It is skipped whenever the same-book check
        // returned early.
        try {
            binding.blur.setBackgroundColor(Color.parseColor(carouselViewModel?.bookList?.get(currentItemPosition)?.iconBackgroundColor))
            (context?.applicationContext as? ApplicationInterface)?.displayBackground(
                carouselViewModel?.bookList?.get(currentItemPosition)?.coverUrl,
                binding.blur,
                activity
            )
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    /**
     * Moves back one page only when the first visible item lies before the current index. For
     * example, with current index 5 and first visible 4, it smooth-scrolls to 4 and returns the
     * details scroll view to the top. It does nothing while the layout manager is unset.
     */
    private fun swipeRight() {
        val firstItemPosition = layoutManager?.findFirstVisibleItemPosition() ?: return
        if (firstItemPosition < (carouselViewModel?.currentIndex ?: 0)) {
            // The delay of 0 defers the scroll to a later main-loop pass. The target position is
            // read again when the post runs.
            Handler(Looper.getMainLooper()).postDelayed({
                binding.recyclerViewCarousel.smoothScrollToPosition(layoutManager?.findFirstVisibleItemPosition() ?: 0)
            }, 0)
            binding.scrollView.post {
                binding.scrollView.smoothScrollTo(0, 0)
            }
        }
    }

    /**
     * Mirror of swipeRight: moves forward only when the last visible item lies after the current
     * index, then scrolls the details view back to the top.
     */
    private fun swipeLeft() {
        val lastItemPosition = layoutManager?.findLastVisibleItemPosition() ?: return
        if (lastItemPosition > (carouselViewModel?.currentIndex ?: 0)) {
            Handler(Looper.getMainLooper()).postDelayed({
                binding.recyclerViewCarousel.smoothScrollToPosition(layoutManager?.findLastVisibleItemPosition() ?: 0)
            }, 0)
            binding.scrollView.post {
                binding.scrollView.smoothScrollTo(0, 0)
            }
        }
    }

    private fun navigateToSignUp() {
        (activity as? FragmentNavigator)?.openTab(NavigationBottomTab.SignUp)
    }

    /**
     * Builds the carousel only for a non-empty book list. It then picks the book to centre, shows
     * it in view 1 and positions the carousel on it.
     */
    private fun useDataToPopulateLists() {
        if (carouselViewModel?.bookList != null && carouselViewModel!!.bookList!!.size > 0) {
            binding.descriptionVisibilityButton.text = getString(AppR.string.about, carouselViewModel?.categoryType)
            binding.descriptionVisibilityButtonIcon.setImageDrawable(
                ResourcesCompat.getDrawable(resources, R.drawable.fa_angle_down, null)
            )

            // includePlaceholder is true only when categoryText is non-null, not the literal
            // "null", and not blank after trimming. The button visibility is applied 50 ms later
            // through the handler, which onDestroyView clears.
            val includePlaceholder = if (carouselViewModel?.categoryText != null &&
                carouselViewModel?.categoryText != "null"
            ) {
                if (carouselViewModel?.categoryText?.trim { it <= ' ' }?.isNotEmpty() == true) {
                    handler.postDelayed(
                        { binding.descriptionVisibilityButtonContainer.visibility = View.VISIBLE },
                        50
                    )
                    binding.descriptionTextview.text = carouselViewModel?.categoryText
                    true
                } else {
                    handler.postDelayed(
                        { binding.descriptionVisibilityButtonContainer.visibility = View.GONE },
                        50
                    )
                    false
                }
            } else {
                handler.postDelayed(
                    { binding.descriptionVisibilityButtonContainer.visibility = View.GONE },
                    50
                )
                false
            }

            // Tapping a cover opens its reviews unless the book is coming soon. The context-view
            // callbacks refresh follow, download or wishlist state on whichever details view is
            // active.
            val carouselAdapter = CarouselAdapter(
                carouselViewModel?.bookList ?: arrayListOf(),
                { book ->
                    if (!book.isComingSoon) {
                        (activity as? CarouselFragmentListener)?.onDisplayBookReviewFragment(book)
                    }
                },
                object : ContextViewConst.ContextViewClosedInterface {
                    override fun contextViewClosed() {
                        if (currentBookDetailsView == 1) {
                            bookDetailsView1?.refreshFollowState()
                        } else {
                            bookDetailsView2?.refreshFollowState()
                        }
                    }

                    override fun onDownloadStateUpdated() {
                        if (currentBookDetailsView == 1) {
                            bookDetailsView1?.refreshDownloadState()
                        } else {
                            bookDetailsView2?.refreshDownloadState()
                        }
                    }

                    override fun onWishListStateUpdated() {
                        if (currentBookDetailsView == 1) {
                            bookDetailsView1?.refreshWishlistState()
                        } else {
                            bookDetailsView2?.refreshWishlistState()
                        }
                    }

                    override fun onRemoveBook() {}
                }
            )

            binding.recyclerViewCarousel.adapter = carouselAdapter

            val startSnapHelper = LinearSnapHelper()
            // attachToRecyclerView throws an IllegalStateException if a fling listener is already
            // set, for example from an earlier population. Clearing it first allows the attach.
            binding.recyclerViewCarousel.onFlingListener = null
            startSnapHelper.attachToRecyclerView(binding.recyclerViewCarousel)

            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

            val spaceBetweenCovers = resources.getDimensionPixelSize(AppR.dimen.series_carousel_gap)
            val bookSeriesCarouselDecoration = BookSeriesCarouselDecoration(spaceBetweenCovers, includePlaceholder)
            // Old decorations are removed first, so repopulating does not stack extra gaps between
            // covers.
            while (binding.recyclerViewCarousel.itemDecorationCount > 0) {
                binding.recyclerViewCarousel.removeItemDecorationAt(0)
            }
            binding.recyclerViewCarousel.addItemDecoration(bookSeriesCarouselDecoration)
            binding.recyclerViewCarousel.layoutManager = layoutManager

            binding.recyclerViewCarousel.onFlingListener = startSnapHelper
        }

        // Searches the list for bookIdToCenter. A match sets currentIndex and consumes the id by
        // resetting it to -1; without a match, both values stay unchanged.
        if (carouselViewModel?.bookIdToCenter != -1) {
            carouselViewModel?.bookList?.indices?.let { indices ->
                for (i in indices) {
                    if (carouselViewModel?.bookList?.get(i)?.id == carouselViewModel?.bookIdToCenter) {
                        carouselViewModel?.currentIndex = i
                        carouselViewModel?.bookIdToCenter = -1
                        break
                    }
                }
            }
        }

        if (carouselViewModel?.bookList?.isEmpty() == true) return

        // An index of -1 means no position was chosen. The first book is shown and the index
        // becomes 0.
        if (carouselViewModel?.currentIndex == -1) {
            bookDetailsView1?.setBook(carouselViewModel?.bookList?.get(0))
            bookDetailsView1?.delayedInit()
            bookDetailsView1?.alpha = 1f

            try {
                binding.blur.setBackgroundColor(Color.parseColor(carouselViewModel?.bookList?.get(0)?.iconBackgroundColor))
                (context?.applicationContext as? ApplicationInterface)?.displayBackground(
                    carouselViewModel?.bookList?.get(0)?.coverUrl,
                    binding.blur,
                    activity
                )
            } catch (e: Exception) {
                Logger.e(e)
            }

            currentBookDetailsView = 1
            bookAdded = true
            carouselViewModel?.currentIndex = 0
        } else {
            // Shows the book at currentIndex in view 1 and keeps view 2 transparent. Reviews load
            // immediately only for index 0.
            bookDetailsView1?.setBook(
                carouselViewModel?.bookList?.get(carouselViewModel?.currentIndex ?: 0)
            )
            bookDetailsView1?.delayedInit()
            bookDetailsView1?.alpha = 1f
            bookDetailsView2?.alpha = 0f

            try {
                binding.blur.setBackgroundColor(Color.parseColor(carouselViewModel?.bookList?.get(carouselViewModel?.currentIndex ?: 0)?.iconBackgroundColor))
                (context?.applicationContext as? ApplicationInterface)?.displayBackground(
                    carouselViewModel?.bookList?.get(carouselViewModel?.currentIndex ?: 0)?.coverUrl,
                    binding.blur,
                    activity
                )
            } catch (e: Exception) {
                Logger.e(e)
            }

            currentBookDetailsView = 1
            bookAdded = true

            if (carouselViewModel?.currentIndex == 0) {
                bookDetailsView1?.loadReviews()
            }

            // A layout state saved by onPause is restored directly. Otherwise the carousel jumps
            // to the item before the target and smooth-scrolls to the target 60 ms later. For
            // example, for index 4 it jumps to 3 and glides to 4, which produces the scroll events
            // that scale the covers.
            if (carouselViewModel?.layoutManagerState != null) {
                layoutManager?.onRestoreInstanceState(carouselViewModel?.layoutManagerState)
            } else {
                if (carouselViewModel != null && carouselViewModel!!.currentIndex > 0) {
                    layoutManager?.scrollToPosition((carouselViewModel?.currentIndex ?: 1) - 1)
                }
                handler.postDelayed(
                    { binding.recyclerViewCarousel.smoothScrollToPosition(carouselViewModel?.currentIndex ?: 0) },
                    60
                )
            }
        }
    }

    /**
     * Shows the spinner layout and starts the rotation set on the spinner view.
     */
    private fun startLoadingAnimation() {
        binding.spinnerLayout.visibility = View.VISIBLE
        spinnerRotationSet.setTarget(binding.rotationalSpinner)
        spinnerRotationSet.start()
    }

    /**
     * Fades the spinner layout out and ends the rotation once the fade ends or is cancelled. The
     * isAdded checks cover fades that finish after the fragment has been detached.
     */
    private fun stopLoadingAnimation() {
        if (_binding == null) return

        binding.spinnerLayout.animate().alpha(0f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}

            override fun onAnimationEnd(animator: Animator) {
                if (!isAdded) return
                spinnerRotationSet.end()
            }

            override fun onAnimationCancel(animator: Animator) {
                if (!isAdded) return
                spinnerRotationSet.end()
            }

            override fun onAnimationRepeat(animator: Animator) {}
        })
    }

    /**
     * Applies the purchased state to both details views, not only the active one.
     */
    override fun onChangeButtonsToPurchasedState() {
        bookDetailsView1?.updateToPurchasedState()
        bookDetailsView2?.updateToPurchasedState()
    }

    companion object {
        /**
         * Logs a TappedBook entry using the book at positionToCenter. An out-of-range index throws
         * and is logged, and a blank or missing title falls back to the model's own title or an
         * empty string.
         */
        private fun logBookTapEvent(model: CarouselUIModel) {
            val bookTitle: String = try {
                val bookList = model.bookList
                val position = model.positionToCenter ?: 0
                if (bookList != null && position >= 0)
                    bookList[position].title
                else
                    ""
            } catch (e: Exception) {
                Logger.e(e)
                ""
            }
            val effectiveTitle = if (bookTitle.isBlank()) model.title ?: "" else bookTitle
            EventTracker.getInstance().logCrashlytics(
                CrashlyticsLog.TappedBook(effectiveTitle)
            )
        }

        /**
         * Builds the argument bundle read by CarouselViewModelFactory. Null numeric fields are
         * stored as 0, and categoryType is omitted when it is null or the literal "null".
         * someDataIsAvailableFromLastFragment is always true.
         */
        fun newInstance(model: CarouselUIModel): BookDetailsCarouselFragment {
            logBookTapEvent(model)

            val bookDetailsCarouselFragment = BookDetailsCarouselFragment()

            val args = Bundle().apply {
                putSerializable("request", model.request)
                putString("title", model.title)
                putString("link", model.link)
                putString("sortMode", model.sortMode)
                putInt("positionToCenter", model.positionToCenter ?: 0)
                putInt("bookIdToCenter", model.bookIdToCenter ?: 0)
                putInt("categoryId", model.categoryId ?: 0)
                if (model.bookList != null) {
                    putParcelableArrayList("bookList", model.bookList as ArrayList<out Parcelable>)
                }
                putInt("totalBooksInTheLink", model.totalBooksInTheLink ?: 0)
                putBoolean("someDataIsAvailableFromLastFragment", true)
                putString("categoryName", model.categoryName)
                putString("categoryText", model.categoryText)
                if (model.categoryType != null && model.categoryType != "null") {
                    putString("categoryType", model.categoryType)
                }
            }
            bookDetailsCarouselFragment.arguments = args

            return bookDetailsCarouselFragment
        }
    }
}
