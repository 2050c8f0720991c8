/*
 * Hosts the app's single-activity UI. It builds the toolbar, bottom navigation bar, player bottom
 * sheet and fragment container, then passes navigation requests from fragments, deep links and
 * dialogs to one BottomNavigator. MainViewModel holds the shared state that this activity reads
 * and observes: player open and visible flags, bottom bar mode, billing and auth states, menu
 * location and dialog flags. Lifecycle callbacks add media, cast, alert and keyboard listeners and
 * later remove them, and a main-thread handler polls downloads every three seconds. Purchases and
 * sign-in run as coroutines that wait on view-model flows before they show result dialogs.
 */
package com.lanvedex.androidapp.core

import android.graphics.Rect
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentContainerView
import com.amazon.identity.auth.device.api.workflow.RequestContext
import com.lanvedex.androidapp.asynctasks.AudiobookDownloader
import com.lanvedex.androidapp.config.FlavorConfig
import com.lanvedex.androidapp.config.FlavorConfigInterface
import com.lanvedex.androidapp.core.navigation.NavigationBottomTab
import com.lanvedex.androidapp.features.player.BottomNavViewHideHelper
import com.lanvedex.androidapp.features.player.PlayerBottomSheet
import com.lanvedex.androidapp.features.search.SearchNavigator
import com.lanvedex.androidapp.helpers.AppUpdaterHelper
import com.lanvedex.androidapp.helpers.YourBookHelper
import com.lanvedex.androidapp.helpers.login.ThirdPartyLoginViewModel
import com.lanvedex.androidapp.interfaces.BillingListener
import com.lanvedex.androidapp.interfaces.MenuLocationTracking
import com.lanvedex.androidapp.interfaces.PlayerHostListener
import com.lanvedex.androidapp.interfaces.WazeBarUpdateListener
import com.lanvedex.androidapp.utils.NotificationPermissionHelper
import com.lanvedex.androidapp.views.ABCToolbar
import com.lanvedex.base.dialog.ImprovedStyleDialog
import com.lanvedex.base.helpers.ContextViewConst
import com.lanvedex.base.interfaces.BookReviewsFragmentListener
import com.lanvedex.base.interfaces.BrowseBooksFragmentListener
import com.lanvedex.base.interfaces.CarouselFragmentListener
import com.lanvedex.base.interfaces.ContextMenu
import com.lanvedex.base.interfaces.HomeFragmentListener
import com.lanvedex.base.interfaces.LibraryFragmentListener
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.interfaces.MessageReceivedInterface
import com.lanvedex.base.interfaces.WriteAReviewFragmentListener
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.ui.Alerts
import com.lanvedex.log.Logger
import com.lanvedex.mediaplayer.fragments.MediaPlayerFragment
import com.lanvedex.mediaplayer.listeners.CastInterface
import com.lanvedex.mediaplayer.listeners.MediaPlayerFragmentListener
import com.lanvedex.mediaplayer.listeners.MediaPlayerInterface
import com.lanvedex.mediaplayer.listeners.PlayerFragmentButtonsListener
import com.lanvedex.mediaplayer.utils.MediaPlayerController
import com.lanvedex.navigation.BottomNavigator
import com.lanvedex.navigation.FragmentNavigator
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.waze.sdk.WazeAudioSdk
import com.waze.sdk.WazeNavigationBar
import com.waze.sdk.WazeSdkCallback
import kotlinx.coroutines.Job
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.helpers.login.ThirdPartyLoginViewModelFactory
import com.lanvedex.androidapp.usecase.AbcTierUseCase
import com.lanvedex.androidapp.usecase.FreeTrialDayCountUseCase
import com.lanvedex.androidapp.usecase.IsBillingAvailableUseCase
import com.lanvedex.androidapp.usecase.IsFreeTrialAvailableUseCase
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.network.CrashlyticsLog
import com.lanvedex.base.network.EventTracker
import com.lanvedex.base.utils.AppUtils
import com.lanvedex.iap.BillingHelper
import com.lanvedex.mediaplayer.services.MediaPlayerService
import kotlinx.coroutines.launch
import android.animation.Animator
import androidx.core.content.ContextCompat
import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.androidapp.features.player.MiniPlayerData
import com.lanvedex.androidapp.helpers.BrazeHelper
import com.lanvedex.androidapp.helpers.ShortcutsHelper
import com.lanvedex.base.helpers.AccountHelper
import com.lanvedex.base.utils.LocaleManager
import com.lanvedex.mediaplayer.listeners.CastReceiver
import com.lanvedex.mediaplayer.listeners.MediaPlayerReceiver
import com.lanvedex.mediaplayer.utils.CastHelper
import com.lanvedex.mediaplayer.utils.WazeHelper
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.transition.TransitionManager
import com.lanvedex.androidapp.core.navigation.BottomBarMode
import com.lanvedex.androidapp.core.navigation.NavigationRootRouteFragmentFactory
import com.lanvedex.androidapp.core.tabs.TabbedFragment
import com.lanvedex.androidapp.views.ABCActionButtonMode
import com.lanvedex.log.LogTag
import com.lanvedex.navigation.BottomTab
import com.lanvedex.navigation.CustomBackPressedHandling
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationBarMenuView
import android.app.Activity
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.widget.Toast
import com.lanvedex.androidapp.features.details.BookDetailsCarouselFragment
import com.lanvedex.androidapp.features.profile.PublicProfileFragment
import com.lanvedex.androidapp.views.BookListContextMenu
import com.lanvedex.androidapp.views.ContextMenuBooks
import com.lanvedex.androidapp.views.ReferAFriendSuccessView
import com.lanvedex.base.helpers.RedeemListener
import com.lanvedex.base.helpers.StaticCategory
import com.lanvedex.base.interfaces.BookListContextMenuClickListener
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.BookList
import com.lanvedex.base.model.BrowseType
import com.lanvedex.base.model.FollowItem
import com.lanvedex.base.model.FollowMode
import com.lanvedex.base.model.ui.BookDetailsUIModel
import com.lanvedex.base.model.ui.CarouselUIModel
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.utils.BookHelper
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.lanvedex.androidapp.features.follows.FollowUserListUIModel
import com.lanvedex.androidapp.features.home.booklists.AddBookToBookListsDialogFragment
import com.lanvedex.base.helpers.LoggedInStateHelper
import com.lanvedex.base.interfaces.DialogResponder
import com.lanvedex.base.interfaces.SwipePopupClosedInterface
import com.lanvedex.base.model.BookListsType
import com.lanvedex.base.model.CustomerAppMessage
import com.lanvedex.base.model.FollowUserListFragmentMode
import com.lanvedex.base.model.SwipePopupPagerModel
import com.lanvedex.base.model.ui.BookListDetailsUIModel
import com.lanvedex.base.ui.DialogCreator
import com.lanvedex.navigation.Route
import com.lanvedex.navigation.Tab
import kotlinx.coroutines.Dispatchers
import androidx.fragment.app.Fragment
import com.lanvedex.androidapp.core.navigation.NavigationRouteFragmentFactory
import com.lanvedex.androidapp.fragments.AchievementMessagingDialogFragment
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import kotlinx.coroutines.withContext
import org.json.JSONObject
import com.lanvedex.androidapp.core.navigation.NavigationTab
import com.lanvedex.androidapp.features.deeplink.DeepLinkPath
import com.lanvedex.androidapp.features.deeplink.DeepLinkUtil
import com.lanvedex.androidapp.features.profile.ProfileRootFragment
import com.lanvedex.androidapp.model.GenresUIModel
import com.lanvedex.base.preferences.FeatureCheck
import com.lanvedex.mediaplayer.cast.CastFragment
import android.app.PendingIntent
import android.os.Build
import com.lanvedex.androidapp.dialog.showProgressDialog
import com.lanvedex.androidapp.helpers.BookmarksHelper
import com.lanvedex.mediaplayer.utils.CustomSeekUtil
import com.lanvedex.iap.CreditConsumable
import com.lanvedex.mediaplayer.listeners.CastPlayerState
import com.lanvedex.mediaplayer.model.MediaPlayerState
import com.waze.sdk.WazeAudioSdkSettings
import androidx.appcompat.app.AlertDialog
import com.lanvedex.base.dialog.NarrationPickerDialog
import com.lanvedex.base.network.AudioBooksEventsHandler
import com.lanvedex.base.network.ConnectionHelper
import com.lanvedex.base.utils.TimeConstants
import com.lanvedex.base.views.FontTextView
import android.graphics.drawable.ColorDrawable
import com.lanvedex.androidapp.features.auth.AuthUIState
import com.lanvedex.androidapp.helpers.login.ThirdPartyLoginIntent
import com.lanvedex.base.model.AccountStatus
import com.lanvedex.iap.BillingUIState
import com.lanvedex.iap.SubscriptionTier
import kotlinx.coroutines.flow.first
import com.waze.sdk.WazeSdkConstants
import kotlin.jvm.internal.Ref

/**
 * Implements many listener interfaces so that fragments, dialogs, the media player, the cast
 * receiver, the Waze SDK and billing can all call back into one place. Most callbacks only turn
 * their arguments into a NavigationRoute or a fragment and hand it to navigateTo or openTab.
 */
class MainActivity : AppCompatActivity(), 
    MainActivityListener, 
    HomeFragmentListener, 
    LibraryFragmentListener,
    BookReviewsFragmentListener, 
    FragmentNavigator, 
    CarouselFragmentListener, 
    BrowseBooksFragmentListener,
    WriteAReviewFragmentListener, 
    ContextViewConst.ContextMenuHideAnimationStatus, 
    MessageReceivedInterface, 
    PlayerBottomSheet.PlayerBottomSheetListener,
    PlayerHostListener,
    MediaPlayerFragmentListener,
    MediaPlayerController.OnPlayerStateChangeListener,
    CastInterface,
    PlayerFragmentButtonsListener,
    SearchNavigator,
    WazeBarUpdateListener,
    WazeSdkCallback,
    WazeAudioSdk.NavigationListener,
    Alerts.AlertsInterface,
    MenuLocationTracking,
    BillingListener {

    // Views from Constraint Layout
    internal lateinit var splashView           : ConstraintLayout
    /**
     * Root content layout. It is passed to BottomNavViewHideHelper together with the bottom bar,
     * and setupStatusBar uses it as the view for the window insets controller.
     */
    private lateinit var mainContainer         : ConstraintLayout

    /**
     * Holds the player bottom sheet. Its visibility follows canDisplayPlayer and full-screen mode
     * through the observer in onCreate, and setMiniPlayerVisibility toggles it when the keyboard
     * opens or closes.
     */
    private lateinit var playerContainer       : CoordinatorLayout
    /**
     * Compose host that showSwipePopup fills with SwipePopupContent and makes visible.
     */
    internal lateinit var swipePopupContainer  : ComposeView

    // Views from Frame Layout
    private lateinit var contextViewContainer  : FrameLayout
    /**
     * Dim layer that showTint fades in and hideTint fades out. It is set to GONE when not tinting,
     * so it takes no touches while hidden.
     */
    private lateinit var backgroundTintContainer : FrameLayout

    // Views from Fragment Container
    internal lateinit var fragmentContainer    : FragmentContainerView

    /**
     * Installed as the support action bar. Its action button and back button follow
     * actionButtonMode and backStackExists from MainViewModel.
     */
    private lateinit var toolbar               : ABCToolbar
    /**
     * Visibility is set only by resetWazeBarVisibility and by the close listener that
     * resetWazeBarVisibility attaches.
     */
    private lateinit var wazeNavBar            : WazeNavigationBar

    // Components
    internal lateinit var mainViewModel        : MainViewModel
    /**
     * Set by showContextMenu and cleared by animationDone. While it is non-null, a back press only
     * hides the menu.
     */
    internal var contextMenuView               : ContextMenu? = null

    /**
     * A Media Player within MainActivity
     */
    internal var bookPlayerFragment            : MediaPlayerFragment? = null
    /**
     * Coroutine that collects billingState. collectBillingState starts a new one only when this is
     * null or no longer active, so repeated purchase taps do not stack collectors.
     */
    internal var billingStateJob               : Job? = null
    /**
     * Found in setupBottomBar. setBottomBarForMode rebuilds its menu for each BottomBarMode.
     */
    internal lateinit var bottomBar            : BottomNavigationView
    /**
     * Places tab fragments into R.id.container for the tabs listed in setupBottomBar. It is
     * created there, reads its saved state through onCreate in loadUI, and writes it back in
     * onSaveInstanceState.
     */
    lateinit var navigator                     : BottomNavigator

    // Dialogs
    var sleepDialog                            : ImprovedStyleDialog? = null

    // Helpers
    private lateinit var appUpdaterHelper      : AppUpdaterHelper
    /**
     * Runs the notification permission request sequence from loadUI and is cleaned up in
     * onDestroy.
     */
    private lateinit var notificationPermissionHelper : NotificationPermissionHelper
    /**
     * Receives the player sheet's slide offset through onPlayerBottomSheetSlide.
     */
    private lateinit var bottomNavViewHideHelper : BottomNavViewHideHelper
    /**
     * Drives Google sign-in for the billing flow. Its two result launchers are handed over in
     * onCreate, and collectAuthState waits on its state flow.
     */
    private lateinit var thirdPartyLoginViewModel: ThirdPartyLoginViewModel

    /**
     * A dialog containing the Mini Player.
     */
    internal lateinit var playerBottomSheet: PlayerBottomSheet

    // Flags
    private var isInFullScreen = false

    fun isInFullScreen(): Boolean = isInFullScreen

    /**
     * Only stores the flag. Callers must refresh the bars themselves afterwards, as
     * resetIAPStatusBarState does by clearing the flag before it calls setBottomBarVisibility and
     * setMiniPlayerVisibility.
     */
    fun setInFullScreen(inFullScreen: Boolean) {
        isInFullScreen = inFullScreen
    }

    /**
     * Tab handed to the navigator when it is created. setBottomBarForMode reselects it each time
     * it inflates a new menu. Defaults to Home.
     */
    internal var selectedBottomTab: NavigationBottomTab = NavigationBottomTab.Home

    /**
     * Created in onCreate from the application context, passed to ThirdPartyLoginViewModelFactory,
     * and resumed in onResume.
     */
    private lateinit var requestContext: RequestContext

    // Back Press Variables
    private var backPressedTimestamp            : Long = 0

    /**
     * Shared preferences singleton. Keys read here include the per-book PLAYBACKSPEED entries, the
     * user_requested_<id> download permissions and the book to load after login.
     */
    private val preferencesManager: PreferencesManager = PreferencesManager.getInstance()

    /* ---------------- start of flavor specific ------------------------ */
    internal val flavorConfig: FlavorConfigInterface = FlavorConfig

    /* ---------------- end of flavor specific ------------------------ */

    // Hides the bottom bar and mini player while the soft keyboard takes more than 15% of the screen
    private val keyboardListener: ViewTreeObserver.OnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val rect = Rect()
        val decor = window.decorView
        decor.getWindowVisibleDisplayFrame(rect)
        val height = decor.rootView?.height ?: 0
        // Worked example: a root height of 2000 px and a visible frame ending at 1200 px leave 800
        // px covered, which is above the 300 px threshold, so the keyboard counts as visible. A
        // null root view gives a height of 0, and the check is then false.
        val isKeyboardVisible = (height - rect.bottom) > (height * 0.15)
        // In full screen the bars are left alone, so the keyboard cannot bring them back.
        if (!isInFullScreen) {
            setBottomBarVisibility(!isKeyboardVisible)
            setMiniPlayerVisibility(!isKeyboardVisible)
        }
    }

    /**
     * Registered with MediaPlayerReceiver in onResumeFragments and removed in onDestroy. It
     * receives this activity and its simple class name.
     */
    private val mediaPlayerListener : MediaPlayerInterface = MainActivityMediaPlayerListener(this, javaClass.simpleName)

    /**
     * Main-looper handler that runs the download check. onDestroy removes any pending
     * checkDownloads posts from it.
     */
    private val downloadHandler = Handler(Looper.getMainLooper())

    /**
     * Download poll. When no downloader is active, each pass starts an AudiobookDownloader for
     * every book in the user's list that is neither finished nor paused.
     */
    private val checkDownloads: Runnable = @Suppress("DEPRECATION")
    object : Runnable {
        override fun run() {
            try {
                // The result of the call with false decides below whether every pending book may
                // start or only the books the user asked for. The call with true must pass before
                // any download can start.
                val autoDownloadAllowed = AudiobookDownloader.isPermittedToDownload(false)
                // The next run is posted before any early return, so polling every three seconds
                // continues even when downloading is not permitted or a download is already
                // running.
                checkDownloads(this, 3000)

                if (!AudiobookDownloader.isPermittedToDownload(true)) {
                    return
                }

                val currentDownloader = AudiobookDownloader.getActiveDownloader()
                AudiobookDownloader.getBookStatus(currentDownloader?.book)

                // A download is already running
                if (currentDownloader?.book != null) {
                    return
                }

                // Null entries in the list are skipped.
                for (book in YourBookHelper.getInstance().yourBookList) {
                    if (book ==  null) continue
                    val status = AudiobookDownloader.getBookStatus(book)
                    // Start a download for books that are not yet installed and not paused
                    if (status != AudiobookDownloader.STATUS_DONE && !AudiobookDownloader.isDownloadingPaused(book)) {
                        if (autoDownloadAllowed) {
                            // Each qualifying book gets its own downloader within the same pass.
                            // The active-downloader check above runs only once, at the start of
                            // each pass.
                            AudiobookDownloader(book, true)
                        } else {
                            // Without automatic download permission, a book downloads only if its
                            // user_requested_<book id> preference is true. A missing preference
                            // counts as false.
                            val bookPermittedDownload = preferencesManager.getBooleanPreference("user_requested_" + book.id) ?: false
                            if (bookPermittedDownload){
                                AudiobookDownloader(book, true)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // A failure after the repost is logged and swallowed, and the next pass still
                // runs.
                Logger.e(e)
            }
        }
    }

    /**
     * Launchers are created as field initializers because registerForActivityResult must be called
     * before the activity starts. Both forward the raw result to thirdPartyLoginViewModel, which
     * is assigned in onCreate before the launchers are handed to it, and so before either can be
     * launched.
     */
    private val oneTapSignInResultLauncher: ActivityResultLauncher<IntentSenderRequest> = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        thirdPartyLoginViewModel.onGoogleOneTapSignInResult(result)
    }

    /**
     * Same pattern for the legacy sign-in result. onCreate hands both launchers to the view model
     * in one call.
     */
    private val legacySignInResultLauncher: ActivityResultLauncher<IntentSenderRequest> = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        thirdPartyLoginViewModel.onGoogleLegacySignInResult(result)
    }

    /**
     * Handles the onCreate lifecycle event. This is the entry point for activity creation.
     * Initializes ViewModels, sets up UI components, creates coroutines for lifecycle-aware
     * flows, and logs the lifecycle event.
     *
     * @param savedInstanceState Previously saved instance state, passed on to the first lifecycle collector
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Initialize the MainViewModel at the Activity level.
        val billingHelper = BillingHelper.getInstance(application)
        // MainViewModel is built from use cases that share BillingHelper, and it is created before
        // any view setup. setUpToolbar below observes its LiveData, and reading the lateinit
        // property earlier would throw.
        val mainViewModelFactory = MainViewModelFactory(
            BillingHelper.getInstance(application),
            IsBillingAvailableUseCase(billingHelper),
            IsFreeTrialAvailableUseCase(
                billingHelper,
                AbcTierUseCase()
            ),
            FreeTrialDayCountUseCase(
                billingHelper,
                AbcTierUseCase()
            )
        )
        mainViewModel = ViewModelProvider(this, mainViewModelFactory).get(
            MainViewModel::class.java
        )

        // Tablets may rotate freely according to the user's setting; other devices keep whatever
        // orientation is otherwise configured.
        if (ContextHolder.isTablet()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        }

        appUpdaterHelper = AppUpdaterHelper(this)
        notificationPermissionHelper = NotificationPermissionHelper(
            this,
            preferencesManager,
            EventTracker.getInstance()
        )
        EventTracker.getInstance().logCrashlytics(CrashlyticsLog.AppStartup)

        // The Amazon request context must exist before the login view model factory, which
        // receives it.
        requestContext = RequestContext.create(applicationContext)
        val thirdPartyLoginViewModelFactory: ThirdPartyLoginViewModelFactory =
            ThirdPartyLoginViewModelFactory(
                AppUtils.getDeviceType(), AppUtils.getVersionName(this) ?: "",
                AppUtils.getOSVersion(),
                application, requestContext
            )
        thirdPartyLoginViewModel = ViewModelProvider(
            this,
            thirdPartyLoginViewModelFactory
        ).get(ThirdPartyLoginViewModel::class.java)
        // The launchers registered as fields are passed on now that the login view model exists.
        thirdPartyLoginViewModel.setSignInResultLauncher(
            oneTapSignInResultLauncher,
            legacySignInResultLauncher
        )

        splashView = findViewById(R.id.splashViewLayout)

        // The toolbar, Waze bar and bottom bar are set up before the other views are looked up.
        // setupBottomBar creates the navigator and finds bottomBar, which BottomNavViewHideHelper
        // needs below.
        setUpToolbar()
        setUpWazeNavBar()
        setupBottomBar()

        mainContainer = findViewById(R.id.mainContainer)
        fragmentContainer = findViewById(R.id.container)
        contextViewContainer = findViewById(R.id.contextViewContainer)
        backgroundTintContainer = findViewById(R.id.backgroundTintContainer)
        swipePopupContainer = findViewById(R.id.swipePopupContainer)
        playerContainer = findViewById(R.id.playerContainer)
        playerBottomSheet = findViewById(R.id.playerBottomSheet)
        // The player is only shown when it may be displayed and the activity is not in full screen.
        mainViewModel.canDisplayPlayer.observe(this) { canDisplayPlayer: Boolean ->
            playerContainer.setVisibility(
                if (canDisplayPlayer && !isInFullScreen()) View.VISIBLE else View.GONE
            )
        }
        // The sheet reports open, close, slide and mini-player changes back through
        // PlayerBottomSheetListener, and those callbacks update the flags in MainViewModel.
        playerBottomSheet.setListener(this)

        bottomNavViewHideHelper = BottomNavViewHideHelper(mainContainer, bottomBar)

        mainViewModel.performStartUpCall(
            AppUtils.getVersionName(this) ?: "",
            false
        );

        ContextHolder.setActivity(this)

        // repeatOnLifecycle with CREATED starts the block once the activity is created and cancels
        // it on destroy. The state observer receives the same saved bundle that was passed to
        // onCreate.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                MainActivityStateObserver(this@MainActivity, savedInstanceState)()
            }
        }

        // A second, independent collector follows primary navigation fragment changes for as long
        // as the activity exists.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                collectPrimaryNavFragmentChanged()
            }
        }

        // Starts the download polling loop, which reposts itself every 3000 ms.
        checkDownloads(checkDownloads, 3000)

        // System back presses go through handleBackNavigation with isSystemButton set to true, so
        // only they can lead to the double-press exit.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackNavigation(true)
            }
        })

        // Apply the vector-animation preference to the media player controller
        MediaPlayerController.getInstance()
            .setShallUseVectorGraphics(
                preferencesManager.getGlobalBooleanPreference("use_vector_animations") ?: false
            )

        // Restores the speed saved under PLAYBACKSPEED plus the most recent book, the same key
        // that showNarrationPickerDialog writes. 1.0 is used when nothing was saved. This step is
        // skipped when the service is not running.
        if (MediaPlayerService.getInstance() != null) {
            MediaPlayerService.getInstance().changePlaybackSpeed(
                preferencesManager.getFloatPreference(
                    "PLAYBACKSPEED" + MediaPlayerController.getMostRecentBook(), 1.0f
                ), true
            )
        }

        // Analytics switches are read from preferences before the foreground flag is set.
        initializeAnalytics()
        setWidget()
        // The foreground-since-start flag starts out equal to whether the app start event was
        // already sent. onResume sets it to true, and onPause and onDestroy set it to false.
        val appStartCalled: Boolean = EventTracker.getInstance().appStartCalled
        EventTracker.getInstance()
            .setAppInForegroundSinceAppStart(appStartCalled)

        logLifecycleEvent("onCreate");
    }

    /**
     * Handles the onStart lifecycle event. Called when the activity becomes visible to the user.
     * This is called after onCreate() or onRestart().
     */
    override fun onStart() {
        super.onStart()
        logLifecycleEvent("onStart");
    }

    protected override fun onResume() {
        super.onResume()

        // The locale is applied again on every resume, from the flavor's language and country.
        LocaleManager.setLocale(flavorConfig.getLanguage(), flavorConfig.getCountryLocale())

        // Resume the Amazon login request context
        requestContext.onResume()

        // Showing the player when it was visible
        if (mainViewModel.isPlayerOpen()) {
            // A full player that was open is reopened. Otherwise the mini player comes back only
            // if it was visible and canDisplayPlayer is true; a null value counts as false.
            openPlayer()
        } else if (mainViewModel.isPlayerVisible() && mainViewModel.canDisplayPlayer.value == true) {
            showPlayer()
        }

        // Show Waze bar if it was visible before
        resetWazeBarVisibility()

        // Set up dynamic shortcuts
        ShortcutsHelper.setupIconShortcuts(this, AudiobooksApp.getInstance().isLoggedIn())

        // Register Braze in-app message manager
        BrazeInAppMessageManager.getInstance().registerInAppMessageManager(this)

        // Register app lifecycle state
        EventTracker.getInstance().setAppInForegroundSinceAppStart(true)

        // Start the book downloader
        AudiobookDownloader.startDownload()

        // Paired with CastHelper.onDestroy in onPause, so cast setup is redone on each resume.
        CastHelper.setUpCastHelperFromActivity(this)
    }

    protected override fun onResumeFragments() {
        super.onResumeFragments()

        // Player, cast and alert listeners are attached here, once the fragments have resumed. The
        // service, receiver and cast listeners are removed in onDestroy, while Alerts is
        // unregistered in onPause.
        MediaPlayerService.setOnPlayerStateChangeListener(this)
        MediaPlayerReceiver.setMediaPlayerInterfaceListeners(this.mediaPlayerListener)
        CastReceiver.setCastInterfaceListeners(this)
        Alerts.register(this)

        // Showing the player when it was visible
        playerBottomSheet.setIsPlaying(MediaPlayerController.isPlaying())
        // The mini player reappears whenever the controller is in a playable state, whatever its
        // earlier visibility.
        if (MediaPlayerController.isInPlayableState()) {
            showPlayer()
        }
        
        // Builds the player fragment or reuses it. The mini player is forced visible only when the
        // full player is not open.
        displayNowPlaying(!mainViewModel.isPlayerOpen())
        
        // Refreshes the mini player with the most recent book's cover, title and author. Nothing
        // changes when there is no such book.
        MediaPlayerController.getMostRecentBook()?.let { book ->
            playerBottomSheet.setMiniPlayerData(
                MiniPlayerData(
                    book.coverUrl,
                    book.title,
                    book.author
                )
            )
        }

        AudiobooksApp.getInstance().setFirstLaunchDone()
        
        // Continue the two-step review process if a review prompt is pending
        if (preferencesManager.getGlobalBooleanPreference("showReviewPrompt") == true) {
            AudiobooksApp.getInstance().twoStepReviewProcess(this)
        }

        WazeHelper.removeNotificationIfNothingIsPlaying()
        if (intent != null) {
            // When the Waze check consumes the intent, it is cleared so the next resume does not
            // handle it again.
            if (WazeHelper.checkWazeOpen(intent)) {
                setIntent(null) // Clear the handled intent
            }
        }
    }

    protected override fun onPause() {
        super.onPause()

        // Tears down the cast setup made in onResume.
        CastHelper.onDestroy()

        // Unregister Braze in-app message manager
        BrazeInAppMessageManager.getInstance().unregisterInAppMessageManager(this)

        // Register app lifecycle state
        EventTracker.getInstance().setAppInForegroundSinceAppStart(false)

        // Alerts stop targeting this activity while it is paused. onResumeFragments registers it
        // again.
        Alerts.unregister(this)
        logLifecycleEvent("onPause")
    }

    protected override fun onStop() {
        super.onStop()

        logLifecycleEvent("onStop")
    }

    protected override fun onDestroy() {
        super.onDestroy()

        appUpdaterHelper.cleanUp()
        // Stops the download polling. Otherwise the handler would keep reposting the runnable,
        // which holds a reference to this activity.
        downloadHandler.removeCallbacks(checkDownloads)
        // loadUI added the keyboard listener. Removing it here stops layout callbacks into a
        // destroyed activity.
        window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(keyboardListener)
        MediaPlayerService.removeOnPlayerStateChangeListener(this)
        MediaPlayerReceiver.removeMediaPlayerInterfaceListeners(this.mediaPlayerListener)
        CastReceiver.removeCastInterfaceListeners(this)

        // Unregister app lifecycle state
        EventTracker.getInstance().setAppInForegroundSinceAppStart(false)

        System.gc()

        logLifecycleEvent("onDestroy")

        notificationPermissionHelper.cleanUp()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The navigator writes its state into the same bundle that navigator.onCreate later reads
        // in loadUI.
        navigator.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Loads the UI after splash screen
     */
    internal fun loadUI(savedInstanceState: Bundle?) {
        // Setup bottom navigation bar with view model
        setBottomBarForMode(mainViewModel.bottomBarMode)

        // Set up the navigator
        navigator.onCreate(savedInstanceState)

        // Check if user needs to see offer
        val showOfferPreference = preferencesManager.getShowStartupOfferPreference()
        // The start-up offer opens SignUp only when billing works, the account has neither an
        // active subscription nor a free trial, and the show-offer preference is false.
        if (mainViewModel.isBillingAvailable() &&
            !AccountHelper.hasActiveSubscription() &&
            !AccountHelper.isFreeTrialAccount() &&
            !showOfferPreference) {
            navigateTo(NavigationRoute.SignUp(true))
        }

        // Show the bottom navigation bar
        bottomBar.animate().translationY(0f).setListener(object : Animator.AnimatorListener {
            // The fragment container fades in, and the keyboard listener is attached, only after
            // the bottom bar has slid into place. Keyboard checks therefore cannot change the bar
            // during the splash.
            override fun onAnimationEnd(animation: Animator) {
                fragmentContainer.animate().alpha(1f)
                if (!isInFullScreen()) {
                    setupNavigationBar(true)
                }
                window.decorView.viewTreeObserver.addOnGlobalLayoutListener(keyboardListener)
            }
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        // Dismiss the splash screen
        splashView.animate().alpha(0f).setListener(object : Animator.AnimatorListener {
            // The action bar stays hidden in full screen. The Waze bar is checked again once the
            // splash is gone.
            override fun onAnimationEnd(animation: Animator) {
                if (!isInFullScreen()) {
                    supportActionBar?.show()
                }
                resetWazeBarVisibility()
            }
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        // Handle Intents
        handleIntent(intent, savedInstanceState)

        // Let Braze know whether Google billing is available
        BrazeHelper.setIsGoogleBillingAvailable(this, mainViewModel.isBillingAvailable())

        // Check For App Updates
        appUpdaterHelper.checkForAppUpdates()

        // Request notification permission if needed
        notificationPermissionHelper.launchNotificationRequestSequence()
    }

    private fun setUpToolbar() {
        // Listeners are set after setSupportActionBar, which replaces the toolbar's navigation
        // listener with its own.
        toolbar = findViewById(R.id.appToolbar)
        // The toolbar is installed before its listeners are set.
        setSupportActionBar(toolbar)
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.abc_brand_orange))
        toolbar.setOnActionButtonClickListener { handleActionButtonClick() }
        toolbar.setOnBackButtonClickListener { handleBackNavigation(isSystemButton = false) }
        
        // The action button mode and the back button follow these LiveData values each time they
        // change; evaluateBackStack is what sets backStackExists.
        mainViewModel.actionButtonMode.observe(this) { mode -> toolbar.setActionButtonMode(mode) }
        mainViewModel.backStackExists.observe(this) { exists -> toolbar.setShouldDisplayBackButton(exists) }
    }

    private fun setUpWazeNavBar() {
        wazeNavBar = findViewById(R.id.wazeNavBar)
    }

    private fun setupBottomBar() {
        // The navigator knows these seven tabs and starts on selectedBottomTab. Which of them
        // appear on the bar depends on the menu that setBottomBarForMode inflates.
        navigator = BottomNavigator(
            R.id.container,
            supportFragmentManager,
            NavigationRootRouteFragmentFactory,
            listOf(
                NavigationBottomTab.MyLibrary, NavigationBottomTab.Browse,
                NavigationBottomTab.Home, NavigationBottomTab.Perks, NavigationBottomTab.Search,
                NavigationBottomTab.SignUp, NavigationBottomTab.Upgrade
            ),
            selectedBottomTab
        )

        bottomBar = findViewById(R.id.bottomNavigationView)

        // programmaticSelect is shared with collectCurrentTab. When it is true and
        // librosFirstMenuCall is also true, the next item selection is swallowed: the flag is
        // cleared and no navigation or tap event happens.
        val programmaticSelect = Ref.BooleanRef()
        // librosFirstMenuCall starts as true in other flavors and false in the audio libros
        // flavor. In that flavor the first selection always navigates, and then both flags are
        // reset so that later selections follow the rule above.
        var librosFirstMenuCall = !flavorConfig.isAudioLibros()

        bottomBar.setOnItemSelectedListener { menuItem ->
            val bottomBarTab = NavigationBottomTab.fromMenuId(menuItem.itemId)
            // Menu ids that map to no tab are ignored. The listener still returns true, so the
            // item is still shown as selected.
            if (bottomBarTab != null) {
                if (programmaticSelect.element && librosFirstMenuCall) {
                    programmaticSelect.element = false
                } else {
                    navigator.onNavigationItemSelected(bottomBarTab)
                    logTabTapEvent(bottomBarTab)
                }
                if (!librosFirstMenuCall) {
                    programmaticSelect.element = false
                    librosFirstMenuCall = true
                }
            }
            true
        }

        // Tapping the current tab again is passed to the navigator as a reselection.
        bottomBar.setOnItemReselectedListener { menuItem ->
            NavigationBottomTab.fromMenuId(menuItem.itemId)?.let {
                navigator.onNavigationItemReselected(it)
            }
        }

        // Mirrors navigator tab changes onto the bar without triggering navigation again.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                collectCurrentTab(programmaticSelect)
            }
        }
    }

    internal fun setBottomBarForMode(mode: BottomBarMode) {
        // The menu is cleared before inflating, so items from the previous mode do not remain.
        bottomBar.menu.clear()
        // The audio libros flavor uses the same libros menu for LEGACY and LOGGED_IN_UPGRADE.
        val menuRes = if (flavorConfig.isAudioLibros()) {
            when (mode) {
                BottomBarMode.LEGACY -> R.menu.bottom_nav_menu_libros
                BottomBarMode.LOGGED_OUT -> R.menu.bottom_nav_menu_logged_out_libros
                BottomBarMode.LOGGED_IN_UPGRADE -> R.menu.bottom_nav_menu_libros
            }
        } else {
            when (mode) {
                BottomBarMode.LEGACY -> R.menu.bottom_nav_menu
                BottomBarMode.LOGGED_OUT -> R.menu.bottom_nav_menu_logged_out
                BottomBarMode.LOGGED_IN_UPGRADE -> R.menu.bottom_nav_menu_logged_in_upgrade
            }
        }
        bottomBar.inflateMenu(menuRes)
        // Reselects the remembered tab in the new menu. This goes through the item-selected
        // listener set in setupBottomBar.
        bottomBar.setSelectedItemId(selectedBottomTab.menuId)
        try {
            // Ends the menu view's running transition so the swap appears at once. If the first
            // child is not a NavigationBarMenuView, the cast throws and the error is only logged.
            TransitionManager.endTransitions(bottomBar.getChildAt(0) as NavigationBarMenuView)
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    fun setBottomBarVisibility(visible: Boolean) {
        // In full screen only hiding is allowed; a request to show returns without any change.
        if (isInFullScreen && visible) return
        bottomBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setMiniPlayerVisibility(visible: Boolean) {
        // A hide request in full screen hides the container and reports the mini player as hidden
        // before the checks below run.
        if (!visible && isInFullScreen) {
            playerContainer.visibility = View.GONE
            onMiniPlayerHidden()
        }
        // While the sheet is hidden, a show request outside full screen makes the container
        // visible and then continues to the general update. A hide request, or full screen, stops
        // here.
        if (getPlayerBottomSheetState() == BottomSheetBehavior.STATE_HIDDEN) {
            if (!visible || isInFullScreen) return
            playerContainer.visibility = View.VISIBLE
            onMiniPlayerVisible()
        }
        // In all other cases the container and the view-model flag follow visible, through
        // onMiniPlayerVisible or onMiniPlayerHidden, which also adjust the content padding.
        if (isInFullScreen && visible) return
        playerContainer.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) onMiniPlayerVisible() else onMiniPlayerHidden()
    }

    private fun logLifecycleEvent(eventName: String) {
        Logger.log(LogTag.LIFECYCLE, "${javaClass.simpleName} - $eventName")
    }

    internal fun logTabTapEvent(tab: BottomTab?) {
        // A null tab, or any tab outside the seven listed, sends no event.
        val event = when (tab) {
            NavigationBottomTab.MyLibrary -> "My Library"
            NavigationBottomTab.Browse -> "Browse"
            NavigationBottomTab.Home -> "Home"
            NavigationBottomTab.Perks -> "Perks"
            NavigationBottomTab.Search -> "Search"
            NavigationBottomTab.SignUp -> "Sign Up"
            NavigationBottomTab.Upgrade -> "Upgrade"
            else -> null
        } ?: return

        EventTracker.getInstance().sendBottomBarTapEvent(event)
    }

    internal fun setupStatusBar() {
        // Content is laid out inside the system bars, and the bars are shown, before the status
        // bar is colored ThemePrimary.
        WindowCompat.setDecorFitsSystemWindows(window, true)
        val windowInsetsController =
            WindowInsetsControllerCompat(window, mainContainer)
        windowInsetsController.show(WindowInsetsCompat.Type.systemBars())
        window.statusBarColor = ContextCompat.getColor(this, R.color.ThemePrimary)
    }

    fun setupNavigationBar(didLoad: Boolean) {
        // The navigation bar is colored primary_fill_color_2 once the UI has loaded and
        // ThemePrimary otherwise. loadUI and resetIAPStatusBarState both pass true.
        window.navigationBarColor = ContextCompat.getColor(
            this,
            if (didLoad) R.color.primary_fill_color_2 else R.color.ThemePrimary
        )
    }


    /**
     * Handle action button click based on current mode
     */
    private fun handleActionButtonClick() {
        // Any open context menu is hidden before the button acts.
        contextMenuView?.hideMenu()

        when (toolbar.actionButtonMode) {
            ABCActionButtonMode.PROFILE -> {
                // Logged-out users go to Login when billing is available and to legacy sign-up
                // otherwise. Modes other than PROFILE and SETTINGS do nothing.
                if (AudiobooksApp.getInstance().isLoggedIn) {
                    navigateTo(NavigationRoute.MyProfile)
                } else {
                    if (mainViewModel.isBillingAvailable()) navigateTo(NavigationRoute.Login)
                    else navigateTo(NavigationRoute.LegacySignUp)
                }
            }

            ABCActionButtonMode.SETTINGS -> {
                navigateTo(NavigationRoute.Settings)

            }

            else -> {
            }
        }
    }

    /**
     * Handle back button/navigation - hides the context menu or closes the player if open,
     * otherwise lets the current fragment or the navigator handle it.
     * When nothing could be popped after a system back press, handles app closure.
     */
    private fun handleBackNavigation(isSystemButton: Boolean) {
        // A visible context menu consumes the back press. The field becomes null only in
        // animationDone, so presses during the hide animation are consumed too.
        if (contextMenuView != null) {
            contextMenuView?.hideMenu()
            return
        }

        val playerOpen = mainViewModel.isPlayerOpen()
        // Closing the full player consumes the press.
        if (playerOpen) {
            playerBottomSheet.closePlayer()
            return
        }

        // Check if the current fragment handles back presses
        val primaryFragment = navigator.getPrimaryFragment()
        // A fragment implementing CustomBackPressedHandling gets the press next; returning true
        // consumes it.
        if (primaryFragment is CustomBackPressedHandling) {
            if (primaryFragment.onHandleBackPressed()) return
        }

        val popped = navigator.pop()
        // Only a system back press with nothing left to pop leads to the exit prompt. The toolbar
        // back button passes false, so it never exits the app.
        if (!popped && isSystemButton) {
            handleAppClosure()
        }
    }

    internal fun evaluateBackStack() {
        val isAtRoot = navigator.isAtRootOfStack
        var backStackExists = !isAtRoot

        // Only inspect the inner fragment stack when at the root level
        // (nested fragments are irrelevant if we're not at the tab's root destination).
        val primaryFragment = navigator.getPrimaryFragment()
        primaryFragment?.let {
            // Action items are chosen from the primary fragment's tag, or from an empty string
            // when it has no tag.
            mainViewModel.handleActionItemDisplayingForDestination(
                it.tag ?: ""
            )

            if (isAtRoot && it is TabbedFragment) {
                val currentFragment = it.getLastFragment()
                val childCount = currentFragment?.childFragmentManager?.backStackEntryCount ?: 0
                // Example: at the tab root, a TabbedFragment whose last fragment has 2 child
                // back-stack entries sets backStackExists to true, so the toolbar still shows a
                // back button.
                if (childCount > 0) backStackExists = true
            }
        }

        mainViewModel.setBackStackExists(backStackExists)
    }

    private fun handleAppClosure() {
        // Exit needs two presses within 2000 ms. A press at time t shows the toast and stores t.
        // Another press at t+1500 finishes the activity, while one at t+2500 shows the toast again
        // and restarts the window.
        if (backPressedTimestamp + 2000 > System.currentTimeMillis()) {
            finish()
        } else {
            Toast.makeText(this, getString(R.string.back_again_to_exit), Toast.LENGTH_SHORT).show()
        }
        backPressedTimestamp = System.currentTimeMillis()
    }

    internal fun initializeAnalytics() {
        // When the preferences are missing, Firebase events default to off and the app's own event
        // tracking defaults to on.
        EventTracker.instance.firebaseEnabled = preferencesManager.getGlobalBooleanPreference("fireBaseEnabled")
            ?: false
        EventTracker.instance.abcEventsEnabled = preferencesManager.getGlobalBooleanPreference("trackEvents") ?: true
    }

    private fun setWidget() {
        val appWidgetId = 2
        val intent = Intent("android.appwidget.action.APPWIDGET_PICK")

        intent.putExtra("appWidgetId", appWidgetId)
        val customInfo: ArrayList<AppWidgetProviderInfo?> = ArrayList()

        val info = AppWidgetProviderInfo()
        info.provider = ComponentName(packageName, "XXX.YYY")
        info.label = getString(R.string.app_name)
        info.icon = com.lanvedex.androidapp.R.drawable.notification_icon
        customInfo.add(info)
        intent.putParcelableArrayListExtra("customInfo", customInfo)

        val customExtras: ArrayList<Bundle?> = ArrayList()
        val b = Bundle()
        b.putString("a", "b")
        customExtras.add(b)
        intent.putParcelableArrayListExtra("customExtras", customExtras)


    }

    override fun onRatingsClicked(book: Book?) {
        book?.let {
            navigateTo(NavigationRoute.BookReviews(it))
        }
    }

    override fun onBookCoverClicked(book: Book?) {
        book?.let {
            navigateTo(NavigationRoute.BookReviews(it))
        }
    }

    override fun onDisplayBookDetailsForAbridgement(book: Book?) {
        book?.let {
            val details = BookDetailsUIModel(it)
            navigateTo(NavigationRoute.BookDetails(details))
        }
    }

    override fun onShowBooksListForLinksUsingCategoryID(
        link: String?,
        title: String?,
        sortMenuTitle: String?,
        browseType: BrowseType?
    ) {
        // Extract category ID from link
        val sectionID = link!!.split(Regex("/")).dropLastWhile { it.isEmpty() }.toTypedArray()[2].toInt()
        navigateTo(NavigationRoute.BrowseBooksWithCategoryId(
            title = title ?: "",
            categoryId = sectionID,
            sorting = "",  // Default sorting
            sortMenuTitle = sortMenuTitle ?: "",
            featureID = "",  // No feature ID for category browsing
            browseType = browseType!!
        ))
    }

    override fun onShowBooksListWithLink(
        title: String?,
        link: String?,
        parameter: String?,
        removePrevious: Boolean,
        showSort: Boolean,
        browseType: BrowseType?
    ) {
        // The parameter becomes the sort menu title. A null title, link or parameter becomes an
        // empty string.
        navigateTo(NavigationRoute.BrowseBooksWithLink(
            title_ = title ?: "",
            link_ = link ?: "",
            sortMenuTitle = parameter ?: "",
            showHomeSlider = false,
            showSortMenuItem = showSort,
            browseType = browseType!!
        ))
    }

    //* **************** BookFragmentListener and Library Fragment Listener *********************
    //* ********************************************** ********************************************

    override fun onExpandPlayer() {
        playerBottomSheet.openPlayer()
    }

    override fun onDisplayLoginOrSignupPrompt(title: String?, msg: String?, book: Book?, intent: String?) {
        // Use ImprovedStyleDialog.createMultipleChoiceDialog for multi-button dialogs
        ImprovedStyleDialog.createMultipleChoiceDialog(
            this,
            title,
            msg,
            arrayOf(
                getString(R.string.login),
                getString(R.string.sign_up),
                getString(R.string.cancel)
            ),
            0
        ) { _, which, _ ->
            when (which) {
                // Choice indexes follow the array order: 0 is Login, 1 is Sign up, 2 is Cancel.
                // Only Cancel clears the book saved to load after login.
                0 -> {
                    // Login button
                    navigateTo(NavigationRoute.Login)
                    false
                }
                1 -> {
                    // Sign up button
                    onShowSignUpPage()
                    false
                }
                2 -> {
                    // Cancel button
                    preferencesManager.clearBookToLoadAfterLogin()
                    false
                }
                else -> false
            }
        }
    }

    override fun onShowSignUpPage() {
        // LOGGED_OUT mode switches to the SignUp tab through openTab; other modes push the legacy
        // sign-up route onto the current tab.
        if (mainViewModel.bottomBarMode == BottomBarMode.LOGGED_OUT) {
            openTab(NavigationBottomTab.SignUp)
        } else {
            navigateTo(NavigationRoute.LegacySignUp)
        }
    }

    override fun onDisplayLoginFragment(wasLoggedOut: Boolean) {
        navigateTo(NavigationRoute.Login)
    }

    override fun onDisplayBookReviewFragment(book: Book?) {
        book?.let {
            navigateTo(NavigationRoute.BookReviews(it))
        }
    }

    override fun displayAddReview(book: Book?) {
        book?.let {
            navigateTo(NavigationRoute.AddBookReview(
                book = it
            ))
        }
    }

    override fun displayAddReviewWithRating(book: Book?, bookRating: Int, narratorRating: Int) {
        book?.let {
            navigateTo(NavigationRoute.AddBookReview(
                book = it,
                bookRating = bookRating,
                narratorRating = narratorRating
            ))
        }
    }

    override fun onPlayButtonClicked(book: Book?, source: String?) {
        book?.let {
            // The source is stored on the book before any check, so it travels with the book
            // object.
            it.appNavigationSource = source
            if (AudiobooksApp.instance.isUnlimitedCustomerOldABC) {
                // Old-plan unlimited customers cannot start a book outside their list once that
                // list holds more than one book; an error is shown instead.
                if (YourBookHelper.instance.bookCount > 1 && !YourBookHelper.instance.isInYourBooks(it)) {
                    Alerts.displayError(getString(R.string.unlimited_limit_message))
                    return
                }
            }
            // Pressing play on the book already loaded resumes it. Nothing happens if it is
            // already playing; the service toggles playback locally, and the controller toggles it
            // when a cast session is connected.
            if (book == MediaPlayerController.getPlayingBook()) {
                if (MediaPlayerService.isPlaying()) {
                    return
                } else if (!CastHelper.isGoogleCastConnected) {
                    MediaPlayerService.togglePlay()
                } else {
                    MediaPlayerController.togglePlay(true)
                }
            } else {
                // A different book sends a play event with its details and source, and then the
                // controller starts it.
                EventTracker.instance.sendPlayBookEvent(
                    book.isAbridged == true,
                    book.author,
                    book.id,
                    book.durationInSeconds,
                    book.title,
                    "play",
                    BookHelper.isSampleHack(book),
                    "",
                    source
                )
                MediaPlayerController.instance.playBook(book)
            }
        }
    }

    /**
     * The activity argument is replaced by this activity, and the current menu location is added
     * to the redeem check.
     */
    override fun onCheckRedeemState(book: Book?, activity: Activity?, listener: RedeemListener?, intent: String?) {
        YourBookHelper.instance.checkRedeemState(book, this, listener, intent, menuLocation)
    }

    override fun onDisplaySeeMore(title: String?, sectionId: Int, sortMode: String?, sortMenuTitle: String?, browseType: BrowseType?) {
        // Category browsing needs a sort menu title and a section other than the wishlist.
        // Otherwise the section opens as one of the user's own lists. A missing browse type
        // defaults to STANDARD.
        if (sortMenuTitle != null && sectionId != StaticCategory.WISHLIST.id) {
            navigateTo(NavigationRoute.BrowseBooksWithCategoryId(
                title = title ?: "",
                categoryId = sectionId,
                sorting = sortMode ?: "",
                sortMenuTitle = "",
                featureID = "",
                browseType = browseType ?: BrowseType.STANDARD
            ))
        } else {
            // library or wishlist or history
            navigateTo(NavigationRoute.BrowseYourBooks(
                title = title ?: "",
                sectionID = sectionId,
                sort = sortMode ?: "",
                browseType = browseType ?: BrowseType.STANDARD
            ))
        }
    }

    override fun showBooksListWithLink(
        title: String?,
        link: String?,
        parameter: String?,
        removePrevious: Boolean,
        showSort: Boolean,
        browseType: BrowseType?
    ) {
        navigateTo(NavigationRoute.BrowseBooksWithLink(
            title_ = title ?: "",
            link_ = link ?: "",
            sortMenuTitle = parameter ?: "",
            showHomeSlider = false,
            showSortMenuItem = showSort,
            browseType = browseType!!
        ))
    }

    override fun onShowCarouselFragment(
        title: String?,
        link: String?,
        categoryId: Int,
        request: APIRequests?,
        sortMode: String?,
        positionToCenter: Int,
        bookIdToCenter: Int,
        bookList: ArrayList<Book>?,
        totalBooksInTheLink: Int,
        categoryName: String?,
        categoryText: String?,
        categoryType: String?
    ) {
        // The carousel fragment is pushed under the fixed tag carousel, with every argument packed
        // into one CarouselUIModel.
        navigateTo(
            BookDetailsCarouselFragment.newInstance(
                CarouselUIModel(
                    title,
                    link,
                    categoryId,
                    request,
                    sortMode,
                    positionToCenter,
                    bookIdToCenter,
                    bookList,
                    totalBooksInTheLink,
                    categoryName,
                    categoryText,
                    categoryType
                )
            ),
            "carousel"
        )
    }

    override fun displayBookDetails(book: Book?) {
        book?.let {
            val details = BookDetailsUIModel(it)
            navigateTo(NavigationRoute.BookDetails(details))
        }
    }

    override fun onDisplayBookCategoryId(categoryId: String?, actionUrl: String?, heading: String?, browseType: BrowseType) {
        // The literal string null, not a null reference, marks a slider item that has no category;
        // its action URL is tracked and browsed instead. A real null categoryId is tracked but
        // opens nothing, and a non-numeric id throws in toInt.
        if (categoryId == "null") {
            EventTracker.instance.sendSliderCategoryTapEvent(actionUrl)
            navigateTo(
                NavigationRoute.BrowseBooksWithLink(
                    title_ = heading ?: "",
                    link_ = actionUrl ?: "",
                    sortMenuTitle = "null",
                    showHomeSlider = false,
                    showSortMenuItem = true,
                    browseType = browseType
                )
            )
        } else {
            EventTracker.instance.sendSliderCategoryTapEvent(categoryId)
            categoryId?.let {
                navigateTo(
                    NavigationRoute.BrowseBooksWithCategoryId(
                        title = heading ?: "",
                        categoryId = it.toInt(),
                        sorting = "",
                        sortMenuTitle = "",
                        featureID = "",
                        browseType = browseType
                    )
                )
            }
        }
    }

    override fun displayBookDetails(link: String?) {
        // Opens a book from a link string alone. INDIVIDUAL_BOOK deep links pass book/data/<id>
        // here.
        link?.let {
            navigateTo(NavigationRoute.BookDetails(
                BookDetailsUIModel(it)
            ))
        }
    }

    override fun onDisplayMyReviews(customerId: String?) {
        customerId?.let {
            navigateTo(NavigationRoute.MyReviews(it))
        }
    }

    override fun onShowFollowingItemWithLink(type: FollowItem.Type?, followItem: FollowItem?, link: String?, browseType: BrowseType?) {
        // Follow items open as a link list titled with the follow name. The sort menu is shown for
        // every type except SERIES, and the parameter is the literal string null.
        showBooksListWithLink(
            followItem!!.followName,
            link,
            "null",
            false,
            type != FollowItem.Type.SERIES,
            browseType
        )
    }

    //* **************** Context Menu View *********************
    //* ********************************************** ********************************************

    override fun showContextMenuForBook(book: Book?, menuContext: Int, closeInterface: ContextViewConst.ContextViewClosedInterface?) {
        // The book menu gets this activity as its listener and is tagged with the current menu
        // location before it is shown.
        val c = ContextMenuBooks(this, book, menuContext, this)
        c.setBookDetailsFragmentListener(this)
        c.setCloseInterface(closeInterface)
        c.setLocation(menuLocation)

        showContextMenu(c)
    }

    override fun showContextMenuForBookList(listener: BookListContextMenuClickListener?, bookList: BookList?, isLiked: Boolean?, followMode: FollowMode?) {
        val c = BookListContextMenu(this, bookList, isLiked, followMode)
        // This activity receives the hide-animation callback, so animationDone can clear the menu.
        c.contextMenuHideAnimationStatus = this
        c.onContextMenuClickListener = listener
        showContextMenu(c)
    }

    override fun showReferAFriendSuccessView(email: String) {
        val c = ReferAFriendSuccessView(this, email = email)
        c.setContextMenuHideAnimationStatus(this)
        showContextMenu(c)
    }

    private fun showContextMenu(contextMenuView: ContextMenu) {
        // Removing the earlier views keeps only one menu in the container. The field is set before
        // showMenu, so a back press during the show animation already hides the menu.
        contextViewContainer.visibility=View.VISIBLE
        contextViewContainer.removeAllViews()
        this.contextMenuView = contextMenuView
        contextViewContainer.addView(contextMenuView as? View)
        this.contextMenuView?.showMenu()
    }

    override fun displayPublicProfile(customerId: String?) {
        navigateTo(PublicProfileFragment.newInstance(customerId ?: ""))
    }

    override fun showLoginModal(message: String?, title: String?, csButtons: Array<String>?) {
        // The dialog is created with the tag login or register. With that tag, positive opens
        // sign-up, negative opens login, and neutral or back resets the post-login redirect. The
        // login_dialog branches apply only when a callback arrives with that other tag.
        DialogCreator.createMultipleChoiceDialog(this, title, message, csButtons, "login or register", object : DialogResponder{
            override fun onPositiveEvent(tag: String) {
                if(tag == "login_dialog" || tag == "login or register") {
                    onShowSignUpPage()
                }
            }

            override fun onNegativeEvent(tag: String) {
                if (tag == "login or register") {
                    onDisplayLoginFragment(false)
                }
            }

            override fun onNeutralEvent(tag: String) {
                if(tag == "login_dialog") {
                    onDisplayLoginFragment(false)
                } else if (tag == "login or register") {
                    LoggedInStateHelper.resetPostLoginSignupRedirectLocation()
                }
            }

            override fun onForthButton(tag: String) { }

            override fun onDismiss(tag: String) {}
            override fun onBackPressed(tag: String) {
                if (tag == "login or register") {
                    LoggedInStateHelper.resetPostLoginSignupRedirectLocation()
                }
            }
        })
    }

    override fun showSwipePopup(
        closedInterface: SwipePopupClosedInterface?,
        models: ArrayList<SwipePopupPagerModel>,
        showConfetti: Boolean,
    ) {
        // The audio libros flavor never shows swipe popups.
        if (flavorConfig.isAudioLibros()) return
        
        // Show the swipe popup composable
        showTint()
        swipePopupContainer.visibility = View.VISIBLE
        // The composable receives the models, the confetti flag, this activity and the closed
        // interface. The tint shown above stays until hideTint runs.
        swipePopupContainer.setContent(SwipePopupContent(models, showConfetti, this, closedInterface))
    }

    override fun processDeepLink(data: Uri?, isFromSlider: Boolean) {
        // Query parameters are dropped, so only path segments are matched. A null Uri is ignored.
        data?.let { uri ->
            val pathOnly = uri.buildUpon().clearQuery().build().pathSegments
            processDeepLinkPath(mainViewModel.processDeepLink(pathOnly))
        }
    }

    internal fun processLoginBookPurchase() {
        // The details screen opens first, and the redeem check runs 300 ms later on the main
        // looper, after the details navigation has been posted. The saved book and intent are
        // copied into locals, so clearing them right after scheduling does not affect the delayed
        // call.
        if (preferencesManager.isThereBookToLoadAfterLoginOrSignup()) {
            val bookToLoadAfterLogin = preferencesManager.getBookToLoadAfterLogin()
            val intentToExecuteAfterLogin = preferencesManager.getIntentToExecuteAfterLogin()
            navigateTo(NavigationRoute.BookDetails(BookDetailsUIModel(bookToLoadAfterLogin)))
            Handler(Looper.getMainLooper()).postDelayed({
                onRedeemBookAfterSignup(bookToLoadAfterLogin, intentToExecuteAfterLogin)
            }, 300)
            preferencesManager.clearBookToLoadAfterLogin()
        }
    }

    private fun onRedeemBookAfterSignup(book: Book, intent: String) {
        val onRedeemListener: RedeemListener =
            object : RedeemListener {
                override fun onBookRedeemed(book: Book?) {
                    // On redemption the details screen is pushed, the book joins the user's list,
                    // and playback starts only for the play intent. A toast then names the book.
                    displayBookDetails(book)
                    YourBookHelper.getInstance().addBook(book)
                    if (intent == "play") MediaPlayerController.getInstance().playBook(book)
                    Toast.makeText(this@MainActivity, getString(R.string.book_added_part_1) + book?.mainTitle + getString(
                        R.string.book_added_part_2), Toast.LENGTH_LONG).show()
                }

                override fun onIAPCreditPurchase(book: Book?, endpoint: String) {
                    // Handle IAP credit purchase if needed
                    book?.let { handleIAPBookPurchase(it, IapCreditPurchaseCallback(this@MainActivity)) }
                }
            }
        YourBookHelper.getInstance().checkRedeemState(book, this, onRedeemListener, intent, getMenuLocation())
    }

    override fun showFollowFragment(book: Book?) {
        book?.let { navigateTo(NavigationRoute.FollowUserList(FollowUserListUIModel(book))) }
    }

    override fun showFollowFragment(followUserListFragmentMode: FollowUserListFragmentMode?) {
        followUserListFragmentMode?.let {
            navigateTo(NavigationRoute.FollowUserList(FollowUserListUIModel(it)))
        }
    }

    override fun dismissMessageDialog(appMessages: ArrayList<CustomerAppMessage>?) {
        appMessages?.let {
            // Dismissal on the server runs on the IO dispatcher, while the showing flag is reset
            // at once. A new message dialog can therefore appear before the dismissal finishes.
            lifecycleScope.launch(Dispatchers.IO) {
                mainViewModel.dismissAppMessages(it)
            }
        }
        mainViewModel.isMessagesDialogShowing = false
    }

    override fun showBookListDetailFragment(bookList: BookList?) {
        bookList?.let {
            navigateTo(NavigationRoute.BookListDetails(BookListDetailsUIModel(it)))
        }
    }

    override fun showViewAllBookListsFragment(bookListsType: BookListsType?) {
        bookListsType?.let {
            navigateTo(NavigationRoute.BookListsViewAll(it))
        }
    }

    override fun showBookListCreateFragment(book: List<Book>?) {
        book?.let {
            navigateTo(NavigationRoute.BookListDetails(BookListDetailsUIModel(it)))
        }
    }

    override fun showAddBookToBookListsDialog(bookId: Int) {
        val addDialog: AddBookToBookListsDialogFragment =
            AddBookToBookListsDialogFragment.newInstance(bookId)
        // The dialog fragment is not shown while the activity is finishing.
        if (!isFinishing) {
            addDialog.show(supportFragmentManager, "")
        }
    }

    override fun showReferAFriendFragment() {
        navigateTo(NavigationRoute.ReferAFriend)
    }

    override fun showReactivationDialog() {
        // When billing is available, the sign-up route is shown instead of the dialog.
        if (mainViewModel.isBillingAvailable()) {
            navigateTo(NavigationRoute.SignUp())
            return
        }
        
        // Fetch the reactivation dialog, then show it on the UI thread
        lifecycleScope.launch(Dispatchers.IO) {
            // Loading runs on the IO dispatcher, and the result is shown from runOnUiThread.
            val result = mainViewModel.loadReactivationDialog()
            runOnUiThread {
                if (result.isSuccess) {
                    val response = result.getOrNull()
                    if (response != null) {
                        // Example: the confirm label OK and the cancel label Later give two
                        // buttons. An empty confirm label gives a single button with the cancel
                        // label; that label falls back to the localized cancel text when it is
                        // empty, and to an empty string when it is null.
                        val items =
                            if (!response.confirmLabel.isNullOrEmpty()) {
                                arrayOf(response.confirmLabel ?: "",
                                    response.cancelLabel ?: "")
                            } else {
                                arrayOf(response.cancelLabel
                                    ?.ifEmpty { getString(R.string.cancel) } ?: ""
                                )
                            }
                        ImprovedStyleDialog.createMultipleChoiceDialog(this@MainActivity,
                            response.claimLabel,
                            response.claimMessage,
                            items,
                            0
                        ) { _, _, _ -> }
                    }
                } else {
                    // A failure shows its message in a long toast; an empty message falls back to
                    // the generic error text.
                    result.exceptionOrNull()?.let { e ->
                        Toast.makeText(
                            this@MainActivity,
                            e.message?.ifEmpty { getString(R.string.error_something_went_wrong) },
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                }
            }
        }
    }

    override fun displayBookReviewsForAlternativeAbridgment(book: Book?) {
        book?.let { navigateTo(NavigationRoute.BookReviews(it)) }
    }

    override fun displayWriteAReviewForAlternativeAbridgment(book: Book?) {
        book?.let { navigateTo(NavigationRoute.AddBookReview(it)) }
    }

    override fun openTab(tab: BottomTab) {
        // Each overload fills the missing arguments with null and delegates to the full version.
        openTab(tab, null, null)
    }

    override fun openTab(tab: BottomTab, topTab: Tab?) {
        openTab(tab, topTab, null)
    }

    override fun openTab(tab: BottomTab, passData: Bundle?) {
        openTab(tab, null, passData)
    }

    override fun openTab(tab: BottomTab, topTab: Tab?, passData: Bundle?) {
        // The context menu and the player are closed before the tab switch.
        contextMenuView?.hideMenu()
        closePlayer()
        if (tab == NavigationBottomTab.Perks) {
            // Perks is reachable only in LEGACY mode; other modes switch to SignUp instead. SignUp
            // in LOGGED_IN_UPGRADE mode becomes Upgrade. Every switch pushes onto the stack.
            if (mainViewModel.bottomBarMode != BottomBarMode.LEGACY) {
                navigator.switchTab(NavigationBottomTab.SignUp, null, null, pushToStack = true)
                return
            }
        }
        if (tab == NavigationBottomTab.SignUp) {
            if (mainViewModel.bottomBarMode == BottomBarMode.LOGGED_IN_UPGRADE) {
                navigator.switchTab(NavigationBottomTab.Upgrade, null, null, pushToStack = true)
                return
            }
        }
        navigator.switchTab(tab, topTab, passData, pushToStack = true)
    }

    override fun navigateTo(fragment: Fragment, tag: String) {
        // Every navigateTo overload closes the player first and then opens the screen in the
        // current tab. This one uses the given tag.
        closePlayer()
        navigator.openFragmentInCurrentTab(fragment, tag)
    }

    override fun navigateTo(fragment: Fragment) {
        closePlayer()
        // Without a tag, the fragment's simple class name serves as the tag.
        navigator.openFragmentInCurrentTab(fragment, fragment.javaClass.simpleName)
    }

    override fun navigateTo(route: Route, tag: String) {
        closePlayer()
        // NavigationRouteFragmentFactory turns routes into fragments.
        navigator.openFragmentInCurrentTab(NavigationRouteFragmentFactory, route, tag)
    }

    override fun navigateTo(route: Route) {
        closePlayer()
        navigator.openFragmentInCurrentTab(NavigationRouteFragmentFactory, route)
    }

    override fun resetNavigator(action: String) {
        // The stacks are reset right away, while the action runs only after the billing plans have
        // been refreshed.
        handleResetNavigatorAction(action)
        navigator.resetAllStacks()
    }

    override fun resetNavigator(action: String, targetTab: BottomTab) {
        // Same as above, but the stacks reset to targetTab.
        handleResetNavigatorAction(action)
        navigator.resetAllStacks(targetTab)
    }

    private fun handleResetNavigatorAction(action: String) {
        lifecycleScope.launch {
            // Billing plans are refreshed before any action runs. An unknown action does nothing
            // after the refresh.
            mainViewModel.refreshBillingPlans()
            withContext(Dispatchers.Main) {
                // The four bar actions only update the bottom bar. refreshCarouselIds first
                // refreshes the carousel ids, login and signup go to ResetNavigatorActionHandler,
                // and the auto-resume variant passes autoResumeIfNeeded.
                when (action) {
                    "makeVisiblePerks" -> mainViewModel.updateBottomBar(this@MainActivity)
                    "makeInvisiblePerks" -> mainViewModel.updateBottomBar(this@MainActivity)
                    "resetBottomBar" -> mainViewModel.updateBottomBar(this@MainActivity)
                    "resetBottomBarAndCampaigns" -> mainViewModel.updateBottomBar(this@MainActivity)
                    "refreshCarouselIds" -> {
                        CarouselManager.refreshCarouselIds()
                        mainViewModel.updateBottomBar(this@MainActivity)
                    }
                    "login", "signup" -> ResetNavigatorActionHandler(this@MainActivity, action)()
                    "resetBottomBarAndCampaignsWithAutoResume" -> {
                        mainViewModel.updateBottomBar(this@MainActivity, autoResumeIfNeeded = true)
                    }
                }
            }
        }
    }

    override fun pop() {
        navigator.pop()
    }

    override fun getPrimaryFragment(): Fragment? {
        return navigator.getPrimaryFragment()
    }

    private fun showTint() {
        // Alpha is reset to 0 before showing, so the fade always starts from transparent.
        backgroundTintContainer.alpha = 0f
        backgroundTintContainer.visibility = View.VISIBLE
        backgroundTintContainer.animate().alpha(1f)
    }

    fun hideTint() {
        backgroundTintContainer.animate().alpha(0f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // The listener removes itself because a view's animator keeps its listener for later
            // animations. Otherwise the next fade-in from showTint would hide the layer as soon as
            // it ends.
            override fun onAnimationEnd(animation: Animator) {
                backgroundTintContainer.visibility = View.GONE
                backgroundTintContainer.animate().setListener(null)
            }

            // A cancelled fade also hides the layer and clears the listener.
            override fun onAnimationCancel(animation: Animator) {
                backgroundTintContainer.visibility = View.GONE
                backgroundTintContainer.animate().setListener(null)
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }

    override fun animationDone() {
        // Runs when a menu's hide animation finishes. Clearing the field lets back presses reach
        // the player and the navigator again.
        contextMenuView = null
        contextViewContainer.visibility = View.GONE
    }

    override fun onMessageReceived(response: JSONObject?, url: String?) {
        if (!isFinishing && response != null && url != null) {
            showMessageDialog(response, url)
        }
    }

    private fun showMessageDialog(response: JSONObject, url: String) {
        // Only one message dialog is shown at a time. dismissMessageDialog resets the flag.
        if (mainViewModel.isMessagesDialogShowing) {
            return
        }
        val messagesJsonArray = response.optJSONArray("messages")
        // The same messages array is also read as text, so Gson can parse it into
        // CustomerAppMessage objects. A missing or empty array returns early.
        val messages = response.optString("messages")
        if (messagesJsonArray != null) {
            if (messagesJsonArray.length() < 1) {
                return
            }
            try {
                val listType = object : TypeToken<ArrayList<CustomerAppMessage>>() {
                }.type
                val messagesList = Gson().fromJson<ArrayList<CustomerAppMessage>>(messages, listType)

                if (messagesList.isEmpty()) return
                val achievements: MutableList<CustomerAppMessage> = ArrayList<CustomerAppMessage>()
                for (customerAppMessage in messagesList) {
                    // Only messages whose view type is achievement are collected for the dialog.
                    if (customerAppMessage.message?.viewType == "achievement") {
                        achievements.add(customerAppMessage)
                    }
                }
                messagesList.removeAll(achievements.toSet())
                // Achievement dialogs appear only while the activity is resumed and not finishing,
                // and the showing flag is set only when one is shown. Parse errors are logged.
                if (achievements.isNotEmpty() && lifecycle.currentState == Lifecycle.State.RESUMED) {
                    // logic to handle customer app messaging, achievement styled dialogs pop up when achievements is nonempty
                    var messageDialog = AchievementMessagingDialogFragment.newInstance(
                        ArrayList(achievements)
                    )

                    if (!isFinishing) {
                        messageDialog.show(
                            supportFragmentManager,
                            "AchievementMessagingDialogFragment"
                        )
                        mainViewModel.isMessagesDialogShowing = true
                    }
                }
            } catch (e: Exception) {
                Logger.e(e)
            }
        }
    }
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // check if Main state exists
        if (mainViewModel.mainState.value is MainActivityMainState.Main) {
            handleIntent(intent, null)
        } else {
            setIntent(intent)
        }
    }

    private fun handleIntent(intent: Intent?, savedInstanceState: Bundle?) {
        val action = intent?.action

        try {
            // Only VIEW intents are processed, and not while restoring saved state, so a deep link
            // is not replayed after recreation.
            if (action != null && savedInstanceState == null && action == Intent.ACTION_VIEW) {

                Logger.log(LogTag.DEEPLINK, "Processing deeplink: ${intent.data}")

                intent.data?.let {
                    processDeepLinkUri(it)
                }
            }
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    private fun processDeepLinkUri(uri: Uri){
        // Tracking email links are resolved first. A background thread requests the link with
        // redirects disabled and reads the Location header, and the target is then processed again
        // on the UI thread. Without a Location header nothing happens, and network errors are only
        // printed.
        if(isEmailLinkUri(uri)){
            // Read the redirect target of the link without following it
            Thread {
                try {
                    val url = URL(uri.toString())
                    // The connection is wrapped with Firebase performance instrumentation. A
                    // connection that is not HTTP becomes null, and the lookup then does nothing.
                    val urlConnection =
                        FirebasePerfUrlConnection.instrument(url.openConnection()) as? HttpURLConnection
                    urlConnection?.instanceFollowRedirects = false
                    val link: String? = urlConnection?.getHeaderField("Location")
                    urlConnection?.disconnect()
                    link?.let {
                        val rebuiltLink = Uri.parse(link)
                        // Requested deeplink
                        runOnUiThread {
                            processDeepLinkUri(rebuiltLink)
                        }
                    }
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }.start()
        } else {
            // Other links have their query stripped, and MainViewModel resolves their path
            // segments into a path and an optional argument.
            val cleanUri = uri.buildUpon().clearQuery().build()
            val deepLinkResult =
                mainViewModel.processDeepLink(cleanUri.pathSegments)
            processDeepLinkPath(deepLinkResult)
        }
    }

    private fun isEmailLinkUri(uri: Uri): Boolean {
        // Matching ignores case and accepts http or https with the fixed email-link host or any
        // subdomain of it. A missing scheme or host returns false.
        val scheme = uri.scheme?.lowercase() ?: return false
        if (scheme != "https" && scheme != "http") return false
        val host = uri.host?.lowercase() ?: return false
        return host == "ablink.email" || host.endsWith(".ablink.email")
    }

    // ── Deep link ───────────────────────────────────────────────────────────

    private fun processDeepLinkPath(deepLinkResult: Pair<DeepLinkPath?, String?>?) {
        // A null result means the link was not recognized, and a toast is shown.
        if (deepLinkResult == null) {
            Toast.makeText(this, getString(R.string.toast_could_not_process_link), Toast.LENGTH_SHORT).show()
            return
        }

        // Paths marked as needing login send a logged-out user to Login and go no further.
        if (!AudiobooksApp.instance.isLoggedIn() && deepLinkResult.first?.isLoginRequired == true) {
            navigateTo(NavigationRoute.Login)
            return
        }

        // Up-sell mode covers LOGGED_OUT and LOGGED_IN_UPGRADE, where several paths redirect to
        // the SignUp tab.
        val upSellMode = mainViewModel.bottomBarMode == BottomBarMode.LOGGED_OUT
            || mainViewModel.bottomBarMode == BottomBarMode.LOGGED_IN_UPGRADE

        when (deepLinkResult.first) {
            DeepLinkPath.BROWSE_BOOKS,
            DeepLinkPath.BROWSE_CATEGORIES,
            DeepLinkPath.BROWSE_ALL_BOOKS -> {
                if (deepLinkResult.second != null) {
                    // Example: BROWSE_CATEGORIES with argument 25 opens category 7000025,
                    // BROWSE_BOOKS with 25 opens 6000025, and BROWSE_ALL_BOOKS keeps 25. A missing
                    // or non-numeric argument opens nothing.
                    val id = deepLinkResult.second?.toIntOrNull()
                    if (id != null) {
                        // Book and category ids are shifted into their own ranges
                        val idOffset = when (deepLinkResult.first) {
                            DeepLinkPath.BROWSE_BOOKS -> 6000000
                            DeepLinkPath.BROWSE_CATEGORIES -> 7000000
                            else -> 0
                        }
                        val browseType = BrowseType.STANDARD
                        navigateTo(NavigationRoute.BrowseBooksWithCategoryId("", idOffset + id, "", "", "", browseType))
                    }
                }
            }

            DeepLinkPath.AUTHOR -> {
                // A missing or non-numeric author id becomes 0, which landOnFeatured treats as
                // having no category.
                landOnFeatured(deepLinkResult.second?.toIntOrNull() ?: 0)
            }

            DeepLinkPath.BROWSE_DEFAULT -> {
                // The Browse tab opens on CompanyLibrary for enterprise accounts, otherwise on
                // ContentDiscovery when it is enabled, otherwise on Genres. An optional argument
                // is then turned into a route and pushed on top.
                val showContentDiscovery = FeatureCheck.isContentDiscoveryEnabled()
                val topTab = when {
                    AccountHelper.isEnterpriseAccount() -> NavigationTab.CompanyLibrary
                    showContentDiscovery -> NavigationTab.ContentDiscovery
                    else -> NavigationTab.Genres
                }
                openTab(NavigationBottomTab.Browse, topTab)
                deepLinkResult.second?.let { customLink ->
                    navigateTo(DeepLinkUtil.processBrowseRoute(customLink, showContentDiscovery))
                }
            }

            // FAQ, HELP and FEATURED_DEFAULT, plus several fallbacks below, all land on Home's
            // Featured tab without a category.
            DeepLinkPath.FEATURED_DEFAULT -> landOnFeatured()

            DeepLinkPath.RECOMMENDATIONS -> {
                // Recommendations need a non-enterprise account and the feature check; otherwise
                // Featured is shown.
                if (!AccountHelper.isEnterpriseAccount() && FeatureCheck.shouldShowRecommendations()) {
                    openTab(NavigationBottomTab.Browse, NavigationTab.Recommendations)
                } else {
                    landOnFeatured()
                }
            }

            DeepLinkPath.FAQ -> landOnFeatured()

            DeepLinkPath.VIP_REWARDS -> {
                // Up-sell mode takes precedence over the enterprise check. Enterprise accounts see
                // EnterpriseDeals and other accounts see VIPRewards.
                if (upSellMode) {
                    openTab(NavigationBottomTab.SignUp)
                } else if (AccountHelper.isEnterpriseAccount()) {
                    openTab(NavigationBottomTab.Perks, NavigationTab.EnterpriseDeals)
                } else {
                    openTab(NavigationBottomTab.Perks, NavigationTab.VIPRewards)
                }
            }

            DeepLinkPath.HELP -> landOnFeatured()

            DeepLinkPath.MEMBER_DEALS -> {
                // Member deals follow the same up-sell rule, and then need a non-enterprise
                // account with deals enabled.
                if (upSellMode) {
                    openTab(NavigationBottomTab.SignUp)
                } else if (!AccountHelper.isEnterpriseAccount() && FeatureCheck.shouldShowDeals()) {
                    openTab(NavigationBottomTab.Perks, NavigationTab.MemberDeals)
                } else {
                    landOnFeatured()
                }
            }

            DeepLinkPath.SIGNUP -> {
                // Sign-up links open the SignUp tab in up-sell mode, legacy sign-up for logged-out
                // users in other modes, and Featured otherwise.
                if (upSellMode) {
                    openTab(NavigationBottomTab.SignUp)
                } else if (!AudiobooksApp.instance.isLoggedIn()) {
                    navigateTo(NavigationRoute.LegacySignUp)
                } else {
                    landOnFeatured()
                }
            }

            DeepLinkPath.MY_PROFILE -> {
                // An argument is treated as another customer's id and opens that public profile;
                // without one, the user's own profile opens.
                if (deepLinkResult.second != null) {
                    navigateTo(NavigationRoute.PublicProfile(deepLinkResult.second!!))
                } else {
                    navigateTo(NavigationRoute.MyProfile)
                }
            }

            DeepLinkPath.POPULAR -> {
                // Logged-in users land on Featured; everyone else is sent to Login.
                if (AudiobooksApp.instance.isLoggedIn()) {
                    landOnFeatured()
                } else {
                    navigateTo(NavigationRoute.Login)
                }
            }

            DeepLinkPath.BROWSE_COMPANY_LIBRARY -> {
                if (AccountHelper.isEnterpriseAccount()) {
                    openTab(NavigationBottomTab.Browse, NavigationTab.CompanyLibrary)
                } else {
                    landOnFeatured()
                }
            }

            DeepLinkPath.SEARCH -> {
                // A missing query runs a search for an empty string.
                performSearch(deepLinkResult.second ?: "")
            }

            DeepLinkPath.INDIVIDUAL_BOOK -> {
                deepLinkResult.second?.let {
                    // The book id is wrapped into the relative link book/data/<id> and passed to
                    // displayBookDetails.
                    displayBookDetails("book/data/$it")
                }
            }

            DeepLinkPath.INDIVIDUAL_BOOK_INSTA -> {
                deepLinkResult.second?.let {
                    // Same link format, but the details model is created with its second flag set
                    // to true.
                    displayBookDetailsWithInstaCreditDialog("book/data/$it")
                }
            }

            DeepLinkPath.INVITE_FRIENDS -> {
                // Profile screens open with a preselected inner tab, straight through the
                // navigator under the fragment's class name, without closing the player first.
                val profileRootFragment = ProfileRootFragment()
                profileRootFragment.setTab(NavigationTab.ReferAFriend)
                navigator.openFragmentInCurrentTab(profileRootFragment, profileRootFragment.javaClass.simpleName)
            }

            DeepLinkPath.STATS -> {
                val key = deepLinkResult.second
                // Only a missing key or one of the two listed profile and stats keys opens
                // MyStats; any other key does nothing.
                if (key == null || key == "m-profile" || key == "m-stats") {
                    val profileRootFragment = ProfileRootFragment()
                    profileRootFragment.setTab(NavigationTab.MyStats)
                    navigator.openFragmentInCurrentTab(profileRootFragment, profileRootFragment.javaClass.simpleName)
                }
            }

            DeepLinkPath.BOOKLISTS -> {
                // Booklists need the feature check. Home opens on BookLists in both branches, and
                // a numeric argument also pushes that list's details.
                if (FeatureCheck.shouldShowBooklists()) {
                    if (deepLinkResult.second == null) {
                        openTab(NavigationBottomTab.Home, NavigationTab.BookLists)
                    } else {
                        openTab(NavigationBottomTab.Home, NavigationTab.BookLists)
                        deepLinkResult.second?.toIntOrNull()?.let { booklistId ->
                            navigateTo(NavigationRoute.BookListDetails(BookListDetailsUIModel(booklistId)))
                        }
                    }
                }
            }

            DeepLinkPath.GENRES -> {
                // Content discovery takes the place of the Genres tab when enabled; in both cases
                // an argument pushes that item on top.
                if (FeatureCheck.isContentDiscoveryEnabled()) {
                    openTab(NavigationBottomTab.Browse, NavigationTab.ContentDiscovery)
                    deepLinkResult.second?.let { id ->
                        navigateTo(NavigationRoute.ContentDiscoveryById(id))
                    }
                } else {
                    openTab(NavigationBottomTab.Browse, NavigationTab.Genres)
                    deepLinkResult.second?.let { id ->
                        navigateTo(NavigationRoute.Genres(GenresUIModel(BrowseType.STANDARD, id, null, null)))
                    }
                }
            }

            DeepLinkPath.LOCATION -> {
                // Location arguments are mapped to another path and processed again with no
                // argument. Unknown locations do nothing.
                deepLinkResult.second?.let { loc ->
                    DeepLinkUtil.processLocation(loc)?.let {
                        processDeepLinkPath(Pair(it, null))
                    }
                }
            }

            DeepLinkPath.CURRENT_LISTENS -> openTab(NavigationBottomTab.MyLibrary, NavigationTab.CurrentListens)
            DeepLinkPath.SETTINGS -> navigateTo(NavigationRoute.Settings)

            DeepLinkPath.CUSTOMER_SERVICE -> navigateTo(NavigationRoute.CustomerService)

            DeepLinkPath.MY_ACTIVITY -> {
                val profileRootFragment = ProfileRootFragment()
                profileRootFragment.setTab(NavigationTab.MyActivity)
                navigator.openFragmentInCurrentTab(profileRootFragment, profileRootFragment.javaClass.simpleName)
            }

            DeepLinkPath.BOSS_FEATURE -> {
                // Boss links open sign-up with isBoss set in up-sell mode, and Featured otherwise.
                if (upSellMode) {
                    navigateTo(NavigationRoute.SignUp(isBoss = true))
                } else {
                    landOnFeatured()
                }
            }

            DeepLinkPath.CLUB_BOOKS -> {
                // Club books open only in the audio libros flavor; other flavors land on Featured.
                if (flavorConfig.isAudioLibros()) {
                    openTab(NavigationBottomTab.Browse, NavigationTab.ClubBooks)
                } else {
                    landOnFeatured()
                }
            }

            else -> {}
        }
    }

    private fun displayBookDetailsWithInstaCreditDialog(link: String?) {
        // A null link opens nothing.
        if (link != null) {
            navigateTo(NavigationRoute.BookDetails(BookDetailsUIModel(link, true)))
        }
    }

    // ── Featured landing ────────────────────────────────────────────────────

    private fun landOnFeatured(deepLinkCategoryId: Int = 0) {
        val bundle = Bundle()
        // A non-zero id is passed together with a force-reload flag, while 0 leaves the bundle
        // empty. Example: an AUTHOR link with 42 opens Featured with categoryId 42 and
        // KEY_FORCE_RELOAD set to true.
        if (deepLinkCategoryId != 0) {
            bundle.putInt("categoryId", deepLinkCategoryId)
            bundle.putBoolean("KEY_FORCE_RELOAD", true)
        }
        openTab(NavigationBottomTab.Home, NavigationTab.Featured, bundle)
    }

    // ── Mini player ─────────────────────────────────────────────────────────

    private fun setMiniPlayerInset(visibleInsetState: Boolean) {
        if (visibleInsetState) {
            // Reads the theme's action bar height and recycles the attribute array right
            // afterwards.
            theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize)).also { a ->
                val actionBarSize = a.getDimension(0, 0f).toInt()
                a.recycle()
                // No bottom padding while the player sheet is hidden.
                val inset = if (getPlayerBottomSheetState() == BottomSheetBehavior.STATE_HIDDEN) {
                    0
                } else {
                    actionBarSize
                }
                // Bottom padding keeps the last rows of content clear of the collapsed mini
                // player. It is 0 while the sheet is hidden or when the inset is turned off.
                fragmentContainer.setPadding(0, 0, 0, inset)
            }
        } else {
            fragmentContainer.setPadding(0, 0, 0, 0)
        }
    }

    override fun onMiniPlayerHidden() {
        // The view-model flag and the padding change together, so onUpdateMiniPlayerInset can
        // rebuild the padding from the flag later.
        mainViewModel.setPlayerVisible(false)
        setMiniPlayerInset(false)
    }

    override fun onMiniPlayerVisible() {
        mainViewModel.setPlayerVisible(true)
        setMiniPlayerInset(true)
    }

    override fun onUpdateMiniPlayerInset() = setMiniPlayerInset(mainViewModel.isPlayerVisible())

    // ── PlayerBottomSheetListener ───────────────────────────────────────────

    override fun onPlayerOpen() {
        // onResume reads this flag to reopen the player, and handleBackNavigation reads it to
        // close the player on back.
        mainViewModel.setPlayerOpen(true)
    }

    override fun onPlayerBottomSheetSlide(slideOffset: Float) {
        // The slide offset is forwarded to BottomNavViewHideHelper.onSlide.
        bottomNavViewHideHelper.onSlide(slideOffset)
    }

    override fun onPlayerClosed() {
        mainViewModel.setPlayerOpen(false)
    }

    /**
     * The play and pause buttons share one toggle.
     */
    override fun onPlayClicked() = togglePlayFromMiniPlayer()
    override fun onPauseClicked() = togglePlayFromMiniPlayer()

    override fun onCastClicked() {
        CastFragment.newInstance().show(supportFragmentManager, "CastMainFragment")
    }

    private fun togglePlayFromMiniPlayer() {
        // With nothing loaded, the previously played book is started instead of toggling.
        if (MediaPlayerController.getPlayingBook() != null) {
            MediaPlayerController.togglePlay(true)
        } else {
            MediaPlayerController.startMediaPlayer(MediaPlayerController.getPreviouslyPlayedBook())
        }
    }

    /**
     * A sheet without a behavior counts as hidden.
     */
    override fun getPlayerBottomSheetState(): Int =
        playerBottomSheet.behavior?.state ?: BottomSheetBehavior.STATE_HIDDEN

    override fun openPlayer() = playerBottomSheet.openPlayer()
    override fun closePlayer() = playerBottomSheet.closePlayer()

    override fun hidePlayer() {
        playerBottomSheet.hidePlayer()
    }

    override fun showPlayer() {
        playerBottomSheet.showPlayer()
    }

    override fun displayTooManyBooksDialog(book: Book?, wasSampling: Boolean) {
        // A null book shows nothing; otherwise a dialog with a single OK button explains the book
        // limit.
        book ?: return
        ImprovedStyleDialog.createMultipleChoiceDialog(
            this,
            getString(R.string.maximum_two_books_title),
            getString(R.string.maximum_two_books_dialog),
            arrayOf(getString(R.string.ok)),
            4,
            { _, _, _ -> }
        )
    }
    override fun onSetCoverImage(url: String?) {
        // A null URL leaves the current cover in place.
        url?.let {
            playerBottomSheet.setCoverImage(it)
        }
    }

    override fun onPlayFullAudiobook(book: Book?) {
        // Free books start the service right away, whatever the login state.
        if (book != null && book.isFree) {
            MediaPlayerService.startMediaPlayerService(book)
        } else if (AudiobooksApp.getInstance().isLoggedIn) {
            // For a logged-in user, a book from the listen history is added back to the list
            // without a redeem check.
            if (book != null && YourBookHelper.getInstance().isInListenHistory(book)) {
                YourBookHelper.getInstance().addBook(book)
            } else {
                // The book already playing takes precedence over the requested one
                var booksToCheck: Book = MediaPlayerController.getPlayingBook() ?: book!!

                // The redeem check runs for the requested book, while the listener receives the
                // playing book when there is one.
                YourBookHelper.getInstance().checkRedeemState(
                    book,
                    this@MainActivity,
                    PlayFullAudiobookRedeemListener(booksToCheck, this),
                    "play",
                    getMenuLocation()
                )
            }
        } else {
            // Logged-out users get the login-or-sign-up prompt with the play intent.
            onDisplayLoginOrSignupPrompt(
                getString(R.string.ready_to_listen_title),
                getString(R.string.ready_to_listen_message),
                book,
                "play"
            )
        }
    }

    override fun handleIAPBookPurchase(book: Book, success: (Boolean) -> Unit) {
        // The progress dialog is handed to PurchaseStateCollector, which also receives the book,
        // the success callback and this activity.
        val bookPurchaseDialog = showProgressDialog(getString(R.string.please_wait_dotdotdot))
        lifecycleScope.launch {
            mainViewModel.startConsumablePurchaseFlow(
                this@MainActivity,
                CreditConsumable.SingleCredit.id,
                book.id
            )
            val billingState = mainViewModel.consumableBillingState
            // collect suspends this coroutine for as long as consumableBillingState keeps
            // emitting, and passes each state to the collector.
            billingState.collect(PurchaseStateCollector(bookPurchaseDialog, book, this@MainActivity, success, this))
        }
    }

    override fun onBookmarkClicked() {
        showBookmarkOptionsDialog()
    }

    override fun onForwardClicked() {
        // The seek event records the configured skip size before the controller skips.
        EventTracker.getInstance().sendPlayerSeekEvent("forwards", CustomSeekUtil.forwardSkipInSeconds)
        MediaPlayerController.skipForward()
    }

    override fun onBackClicked() {
        EventTracker.getInstance().sendPlayerSeekEvent("backwards", CustomSeekUtil.backwardSkipInSeconds)
        MediaPlayerController.skipBackward()
    }

    override fun onChangePlaybackSpeedClicked() {
        showNarrationPickerDialog()
    }

    override fun onSleepTimerClicked() {
        showSleepPicker()
    }

    override fun playerStateChanged(playerState: MediaPlayerState, book: Book?) {
        // Below RESUMED, only a finished sample is handled, through displaySampleDialog; the UI
        // updates below are skipped.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            if (MediaPlayerController.isSample() && MediaPlayerController.getPlayingBook() != null && playerState == MediaPlayerState.PLAYBACK_COMPLETED) {
                displaySampleDialog(MediaPlayerController.getMostRecentBook())
            }
            return
        }

        // A playable player whose sheet is hidden is reopened, except while the splash is showing.
        if (MediaPlayerService.isInPlayableState()
            && mainViewModel.mainState.value !is MainActivityMainState.Splash) {
            if (getPlayerBottomSheetState() == BottomSheetBehavior.STATE_HIDDEN) {
                openPlayer()
            }
        }

        // Preparing refreshes the player data without forcing the mini player to show. Started
        // refreshes the inset, a sleep-timer pause shows the sleep dialog, and completion goes to
        // the sample-complete flow.
        if (playerState == MediaPlayerState.PREPARING) {
            displayNowPlaying(false)
        } else if (playerState == MediaPlayerState.STARTED) {
            onUpdateMiniPlayerInset()
        } else if (playerState == MediaPlayerState.PAUSED) {
            if (MediaPlayerService.getPauseReason() == MediaPlayerService.PauseReason.SLEEP) {
                MediaPlayerReceiver.callDisplaySleepDialog()
            }
        } else if (playerState == MediaPlayerState.PLAYBACK_COMPLETED) {
            displaySampleCompleteDialog(book)
        }

        // The play button state is synced on every callback received while resumed.
        playerBottomSheet.setIsPlaying(MediaPlayerService.isPlaying())
    }

    /**
     * Reopens the hidden player sheet on every 10-second position mark while playback is possible.
     */
    override fun onPlayInformationUpdate(playerState: MediaPlayerState, bookId: Int, currentPosition: Int, totalDuration: Int, additionalInfo: Int, updatePosition: Boolean) {
        // Error updates are ignored here.
        if (playerState == MediaPlayerState.ERROR) {
        } else {
            if (MediaPlayerController.getPlayingBook() == null) {
                return
            }

            // Example: a position of 20000 reopens a hidden sheet, while 20500 does not; the
            // position must be an exact multiple of 10000.
            if (currentPosition % 10000 == 0)
                if (MediaPlayerService.isInPlayableState()) {
                    if (getPlayerBottomSheetState() == BottomSheetBehavior.STATE_HIDDEN) {
                        openPlayer()
                    }
                }
        }
    }

    override fun showGoogleCastButton(status: CastPlayerState) {
        // Only the play/pause state reflects the cast state: PLAYING shows playing, and every
        // other state shows paused.
        if (status == CastPlayerState.PLAYING) playerBottomSheet.setIsPlaying(true) else playerBottomSheet.setIsPlaying(false)
    }

    override fun onCastStateUpdated(state: CastPlayerState) {
        showGoogleCastButton(state)
        // The full player shows its buffering text while the cast receiver is loading.
        bookPlayerFragment?.showTextBuffering(state == CastPlayerState.LOADING)
        if (state == CastPlayerState.COMPLETED) {
            closePlayer()
            // When cast playback completes, the player closes; for a book that is neither free nor
            // purchased, the sample-complete flow runs as well.
            if (MediaPlayerController.getPlayingBook() != null &&
                !MediaPlayerController.getPlayingBook().isFree &&
                !MediaPlayerController.getPlayingBook().isPurchased) {
                displaySampleCompleteDialog(null)
            }
        }
    }

    override fun onCastConnectionChanged(connected: Boolean) {
        // The full player switches its UI between cast and local modes; nothing happens when that
        // player does not exist.
        bookPlayerFragment?.setCastUI(connected)
    }

    override fun performSearch(query: String) {
        // The query travels in the tab's bundle under KEY_SEARCH_QUERY.
        openTab(NavigationBottomTab.Search, Bundle().apply {
            putString("KEY_SEARCH_QUERY", query)
        })
    }

    private fun connectToWazeIfNeeded() {
        // The SDK is created only when none exists or the existing one is disconnected. It is
        // stored on MediaPlayerService, where resetWazeBarVisibility reads its state.
        if (MediaPlayerService.wazeAudioSdk == null || MediaPlayerService.wazeAudioSdk.isConnected == false) {
            val intent = Intent()
            intent.putExtra("waze_open", true)

            // FLAG_IMMUTABLE is added from API 23 on, where it exists. The intent carries the
            // waze_open extra.
            val openMeIntent = PendingIntent.getActivity(
                applicationContext,
                0,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or  PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            )


            MediaPlayerService.wazeAudioSdk =
                WazeAudioSdk.init(applicationContext,
                    WazeAudioSdkSettings.Builder()
                        .setOpenMeIntent(openMeIntent)
                        .setThemeColor(-13715597) // ARGB 0xFF2EB773
                        .build(),
                    this@MainActivity)

            // This activity receives the navigation callbacks; its implementations at the end take
            // no action.
            MediaPlayerService.wazeAudioSdk.setNavigationListener(this@MainActivity)
        }
    }

    override fun resetWazeBarVisibility() {
        // The bar is hidden outside the Main state and whenever Waze is disabled.
        if (mainViewModel.mainState.value is MainActivityMainState.Main) {
            if (WazeHelper.shouldEnabledWaze()) {
                wazeNavBar.invalidate()

                if (MediaPlayerService.wazeAudioSdk != null) {
                    // Connected shows the bar, connecting shows it unless the user dismissed it,
                    // and any other state hides it. With no SDK, the visibility is left unchanged.
                    val shouldBeVisible = if (MediaPlayerService.wazeAudioSdk.isConnected)
                        true
                    else if (MediaPlayerService.wazeAudioSdk.isConnecting)
                        !mainViewModel.wazeBarDismissed
                    else
                        false

                    wazeNavBar.visibility = if (shouldBeVisible) View.VISIBLE else View.GONE
                }

                // The listener is attached again on each call. Starting connects the SDK; closing
                // records the dismissal and hides the bar.
                wazeNavBar.setListener(object: WazeNavigationBar.WazeNavigationBarListener {
                    override fun onStartSdk() {
                        connectToWazeIfNeeded()
                    }

                    override fun onCloseNavigationBar(): Boolean {
                        mainViewModel.wazeBarDismissed = true
                        wazeNavBar.visibility = View.GONE
                        return true
                    } })
            } else {
                wazeNavBar.visibility = View.GONE
            }
        } else {
            wazeNavBar.visibility = View.GONE
        }
    }


    private fun addAndContinueCustomBookmarkDialogOption(book: Book, selectedBookmarkSeconds: Int) {
        // Positions under one second are not bookmarked. The bookmark is saved with an empty note.
        if (selectedBookmarkSeconds < 1) return

        BookmarksHelper.setCustomBookmark(
            book.id,
            selectedBookmarkSeconds,
            "",
            false,
            true
        )
    }

    private fun addAndLeaveNoteCustomBookmarkDialogOption(
        currentBook: Book,
        bookTotalDuration: Int,
        bookmarkSeconds: Int
    ) {
        // The add-bookmark screen receives the duration and the position, and the user writes the
        // note there.
        navigateTo(NavigationRoute.AddBookmark(currentBook, bookTotalDuration, bookmarkSeconds))
    }

    /**
     * Show bookmark options dialog (create bookmark / view bookmarks)
     */
    private fun showBookmarkOptionsDialog() {
        // The full player's book is preferred over the controller's playing book. When there is
        // neither, no dialog opens.
        val currentBook: Book? = bookPlayerFragment?.book ?: MediaPlayerController.getPlayingBook()
        if (currentBook == null) {
            return
        }

        // Samples cannot be bookmarked, and an apology alert is shown instead.
        if (BookHelper.isSampleHack(currentBook)) {
            ImprovedStyleDialog.createAlertDialog(
                this,
                "",
                getString(R.string.sample_bookmark_sorry)
            )
            return
        }

        // Get current position
        var bookmarkSeconds = 0
        var bookTotalDuration = 0
        // The position stays 0 when the player cannot play, so a non-playable player, or a
        // position under one second, shows no dialog.
        if (MediaPlayerController.isInPlayableState()) {
            bookmarkSeconds = MediaPlayerController.getCurrentPositionSeconds()
            bookTotalDuration = MediaPlayerController.getDurationSeconds()
        }

        if (bookmarkSeconds < 1) {
            return
        }

        val dialogOptionsArray: Array<CharSequence>
        val isNetworkAvailable = ConnectionHelper.isNetworkAvailable()

        // When offline, only viewing and cancel are offered.
        if (!isNetworkAvailable) {
            dialogOptionsArray = arrayOf(
                getString(R.string.view_bookmarks_and_notes),
                getString(R.string.cancel)
            )
        } else {
            dialogOptionsArray = arrayOf(
                getString(R.string.add_and_continue_listening),
                getString(R.string.add_and_leave_a_note),
                getString(R.string.view_bookmarks_and_notes),
                getString(R.string.cancel)
            )
        }

        val builder = AlertDialog.Builder(this)
        // Create a TextView for the dialog title
        val titleTextView = layoutInflater.inflate(R.layout.dialog_title, null) as FontTextView
        
        if (isNetworkAvailable) {
            // When online, the title asks whether to add a bookmark at the current position,
            // formatted by secondsToHMS.
            titleTextView.text = resources.getString(R.string.add_bookmark_at) + " " + TimeConstants.secondsToHMS(
                bookmarkSeconds, true
            ) + "?"
        } else {
            titleTextView.text = getString(R.string.bookmarks_and_notes)
        }

        builder.setCustomTitle(titleTextView)
            .setItems(dialogOptionsArray) { dialog, which ->
                when (which) {
                    // Indexes depend on the list. Online: 0 adds and continues, 1 adds with a
                    // note, 2 views, 3 cancels. Offline: 0 views and 1 cancels; index 1 reaches
                    // the 1 branch but does nothing, because the network check fails.
                    0 -> {
                        if (isNetworkAvailable) {
                            EventTracker.getInstance()
                                .logCrashlytics(CrashlyticsLog.AddedBookmark(currentBook.title))
                            addAndContinueCustomBookmarkDialogOption(currentBook, bookmarkSeconds)
                        } else {
                            viewCustomBookmarkDialogOption(currentBook)
                        }
                    }

                    1 -> if (isNetworkAvailable) {
                        EventTracker.getInstance()
                            .logCrashlytics(CrashlyticsLog.AddedBookmark(currentBook.title))
                        addAndLeaveNoteCustomBookmarkDialogOption(
                            currentBook, bookTotalDuration, bookmarkSeconds
                        )
                    }

                    2 -> viewCustomBookmarkDialogOption(currentBook)
                }
                dialog.dismiss()
            }

        val customBookmarkDialog = builder.create()
        // The dialog is not shown while the activity is finishing.
        if (!isFinishing) {
            customBookmarkDialog.show()
        }
    }

    private fun viewCustomBookmarkDialogOption(currentBook: Book) {
        navigateTo(NavigationRoute.ViewBookmarks(currentBook))
    }

    private fun displaySampleCompleteDialog(book: Book?) {
        // Only samples get a dialog. Logged-out users with billing get the subscribe dialog;
        // logged-in users with no subscription, credits or trial get the upgrade variant; other
        // logged-out users are asked to log in; everyone else is offered the full book. The audio
        // libros flavor always ends in the last branch.
        if (MediaPlayerController.isSample()) {
            if (isInAppPurchasesAvailable() && FeatureCheck.isGoogleBillingEnabled()
                && !AudiobooksApp.getInstance().isLoggedIn && !flavorConfig.isAudioLibros()
            ) {
                val title = getString(R.string.dialog_title_premium_library)
                displaySubscribeNowDialog(title)
            } else if (isInAppPurchasesAvailable() && FeatureCheck.isGoogleBillingEnabled()
                && AudiobooksApp.getInstance().isLoggedIn && !AccountHelper.hasActiveSubscription()
                && AudiobooksApp.getInstance().numCredits == 0
                && !AccountHelper.isFreeTrialAccount() && !flavorConfig.isAudioLibros()
            ) {
                val title = getString(R.string.dialog_title_premium_library)
                displaySubscribeNowDialog(title, true)
            } else if (!AudiobooksApp.getInstance().isLoggedIn && !flavorConfig.isAudioLibros()) {
                // The most recent book is saved with the play intent so it can be loaded after
                // login; Cancel clears it again.
                preferencesManager.setBookToLoadAfterLogin(
                    MediaPlayerController.getMostRecentBook(),
                    "play"
                )
                val title = getString(R.string.login_required_title)
                val message = getString(R.string.login_required_message)
                val options = arrayOf(getString(R.string.login), getString(R.string.cancel))
                ImprovedStyleDialog.createMultipleChoiceDialog(
                    this,
                    title,
                    message,
                    options,
                    0,
                    { _: CharSequence, result: Int, _: Int ->
                        when (result) {
                            0 -> // Log In
                                navigateTo(NavigationRoute.Login)

                            else -> preferencesManager.clearBookToLoadAfterLogin()
                        }
                        false
                    })
            } else {
                displaySampleDialog(MediaPlayerController.getMostRecentBook())
            }
        } else if (!MediaPlayerFragment.isUserSeeking) {
            // For anything that is not a sample, the player closes unless the user is dragging the
            // seek bar.
            closePlayer()
        }
    }

    fun displaySubscribeNowDialog(title: String, isUpgrade: Boolean = false) {
        // The upgrade variant changes both the first button and the message. Button 0 opens the
        // SignUp tab, which openTab turns into Upgrade in LOGGED_IN_UPGRADE mode; Close clears the
        // saved book.
        val options = if (isUpgrade) {
            arrayOf(getString(R.string.upgrade), getString(R.string.close))
        } else {
            arrayOf(getString(R.string.sign_up), getString(R.string.close))
        }

        val message = getString(
            if (isUpgrade) R.string.dialog_upgrade_message
            else R.string.dialog_sign_up_message
        )

        ImprovedStyleDialog.createMultipleChoiceDialog(
            this,
            title,
            message,
            options,
            0,
            { _: CharSequence, result: Int, _: Int ->
                // result == 0: Sign Up/Upgrade -> navigate to SignUp tab
                // otherwise: Close, clear book to load after login
                when (result) {
                    0 -> openTab(NavigationBottomTab.SignUp)
                    else -> preferencesManager.clearBookToLoadAfterLogin()
                }
                false
            })
    }

    private fun displaySampleDialog(book: Book) {
        // Old-plan unlimited customers over the list limit get an error instead.
        if (AudiobooksApp.getInstance().isUnlimitedCustomerOldABC && YourBookHelper.getInstance().bookCount > 1 && !YourBookHelper.getInstance()
                .isInYourBooks(book)
        ) {
            Alerts.displayError(getString(R.string.unlimited_limit_message))
        } else {
            // The bookmark is placed 5 seconds before the end of the current duration, for example
            // at 595 for a 600-second sample, and then the full book is requested.
            MediaPlayerController.bookmark(
                book,
                MediaPlayerController.getDurationSeconds() - 5
            )
            onPlayFullAudiobook(book)
        }
    }

    private fun showNarrationPickerDialog() {
        val narrationPickerDialog = NarrationPickerDialog(
            this,
            object : NarrationPickerDialog.NarrationPickerDialogListener {
                // A final speed is applied with the true flag and stored under PLAYBACKSPEED plus
                // the most recent book, the key onCreate reads back. It is then reported as an
                // event and shown on the full player.
                override fun onNarrationSpeedUpdated(value: Float) {
                    EventTracker.getInstance()
                        .logCrashlytics(CrashlyticsLog.SetNarrationSpeed(value.toString()))
                    if (com.lanvedex.mediaplayer.services.MediaPlayerService.getInstance() != null) {
                        com.lanvedex.mediaplayer.services.MediaPlayerService.getInstance()
                            .changePlaybackSpeed(value, true)
                    }
                    preferencesManager.setFloatPreference(
                        "PLAYBACKSPEED" + MediaPlayerController.getMostRecentBook(),
                        value
                    )
                    AudioBooksEventsHandler.FireAppEvent(
                        "narrationSpeedChange" + value + "x"
                    )
                    bookPlayerFragment?.setSpeedUI(value)
                }

                // While the picker is moving, the speed is applied with the false flag and is not
                // saved.
                override fun onNarrationSpeedChanged(value: Float) {
                    if (com.lanvedex.mediaplayer.services.MediaPlayerService.getInstance() != null) {
                        com.lanvedex.mediaplayer.services.MediaPlayerService.getInstance()
                            .changePlaybackSpeed(value, false)
                    }
                }
            })
        narrationPickerDialog.setCancelable(true)
        if (!isFinishing) {
            narrationPickerDialog.show()
        }
    }

    private fun showSleepPicker() {
        val sleepTimes = mutableListOf<CharSequence>()

        sleepTimes.add(getString(R.string.cancel))
        sleepTimes.add("15 " + getString(R.string.minutes))
        sleepTimes.add("30 " + getString(R.string.minutes))
        sleepTimes.add("45 " + getString(R.string.minutes))
        sleepTimes.add("60 " + getString(R.string.minutes))
        sleepTimes.add("90 " + getString(R.string.minutes))

        // end-of-track option only for books with tracks
        if (MediaPlayerController.getInstance().trackList.size > 0) {
            sleepTimes.add(getString(R.string.end_of_track))
        }

        val finalArray = sleepTimes.toTypedArray()
        val builder = AlertDialog.Builder(this)

        builder.setTitle(getString(R.string.set_sleep_timer))

        // Example: index 2 gives 30 minutes, stored as 1800000 ms. Index 0 is Cancel, and index 6,
        // present only when there are tracks, is end of track (-1).
        builder.setItems(finalArray) { _, selectedItem ->
            val minutes = intArrayOf(0, 15, 30, 45, 60, 90, -1)[selectedItem]

            EventTracker.getInstance()
                .logCrashlytics(CrashlyticsLog.SetSleepTimer(minutes.toString()))
            // End of track replaces any running timer with one set from the current track
            // position.
            if (minutes == -1) {
                // we are setting the end of track time
                if (MediaPlayerController.getInstance().isSleepTimerOn) {
                    MediaPlayerController.getInstance().cancelSleepTimer()
                }

                // set the track timer to end of track
                MediaPlayerController.getInstance()
                    .setEndOfTrackTimer(
                        MediaPlayerController.getInstance()
                            .getTrackPositionFromPosition(MediaPlayerController.getCurrentPosition())
                    )

                MediaPlayerController.getInstance()
                    .setSleepTimer(false) // sets the timer in this instance

                Toast.makeText(
                    this@MainActivity,
                    getString(R.string.sleep_timer_delay_set_to) + getString(R.string.end_of_track),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                // Cancel acts, and shows a toast, only when a timer is running.
                if (minutes == 0) {
                    if (MediaPlayerController.getInstance().isSleepTimerOn) {
                        MediaPlayerController.getInstance().cancelSleepTimer()

                        Toast.makeText(
                            this@MainActivity,
                            getString(R.string.sleep_timer_cancelled),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    // A minute timer replaces an end-of-track timer. The delay is stored in
                    // milliseconds before setSleepTimer starts the timer.
                    MediaPlayerController.getInstance().cancelEndOfTrackTimer()
                    EventTracker.getInstance().sendSleepTimerSetEvent(minutes)
                    preferencesManager.setIntPreference(
                        "sleepTimerDelayMillis",
                        minutes * 60000
                    )
                    MediaPlayerController.getInstance()
                        .setSleepTimer(false) // sets the timer in this instance

                    Toast.makeText(
                        this@MainActivity,
                        getString(R.string.sleep_timer_delay_set_to) + minutes + " " + getString(
                            R.string.minutes
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }

        val dialog = builder.create()
        if (!isFinishing) {
            dialog.show()
        }
    }

    /**
     * Displays now playing fragment within the App Activity
     */
    private fun displayNowPlaying(isMiniPlayer: Boolean): MediaPlayerFragment? {
        // The player fragment is reused while it is attached. Otherwise a new one for the most
        // recent book replaces the contents of the sheet's container under the tag MPF and is
        // remembered.
        val containerId: Int = playerBottomSheet.getPlayerContainer()
        var fragment = bookPlayerFragment
        if (fragment == null || !fragment.isAdded) {
            fragment = MediaPlayerFragment.newInstance(MediaPlayerController.getMostRecentBook())
            supportFragmentManager
                .beginTransaction()
                .replace(containerId, fragment, "MPF")
                .commit()
            this.bookPlayerFragment = fragment
        }
        // With no service instance and no recent book, the player is hidden and null is returned.
        if (MediaPlayerService.currentInstance == null && MediaPlayerController.getMostRecentBook() == null) {
            hidePlayer()
            return null
        }
        val book = MediaPlayerController.getMostRecentBook()
        try {
            if (book != null) {
                playerBottomSheet.setMiniPlayerData(MiniPlayerData(book.thumbnailUrl, book.title, book.author))

                // Only the mini-player mode forces the sheet to be visible; the full-player case
                // just refreshes its data.
                if (isMiniPlayer) {
                    showPlayer()
                }
            } else {
                hidePlayer()
            }
        } catch (e: Exception) {
            Logger.e(e)
        }
        return fragment
    }

    /**
     * Initiates a method to check for downloads
     *
     * @param checkDownloadRunnable - the [Runnable] object response when checking for downloads
     * @param delay                 - the number of milliseconds to delay the runnable by
     */
    fun checkDownloads(checkDownloadRunnable: Runnable, delay: Int) {
        // Each call posts on the main looper through the shared handler, so the runnable runs on
        // the UI thread after delay ms. The download check is removed from it in onDestroy.
        downloadHandler.postDelayed(checkDownloadRunnable, delay.toLong())
    }

    /**
     * Start billing flow
     *
     * @param subscriptionTier the tier to purchase
     */
    override fun startSubscriptionBillingFlow(subscriptionTier: SubscriptionTier) {
        // Logged-in users go straight to billing. For others, the auth collector is launched
        // first; lifecycleScope runs it at once up to its first suspension, so it is already
        // waiting when sign-in starts.
        if (AudiobooksApp.instance.isLoggedIn) {
            handleBillingFlow(subscriptionTier)
        } else {
            // Listen for auth success
            collectAuthState(subscriptionTier)

            // We might not be logged in
            thirdPartyLoginViewModel.startGoogleOneTapSignIn(ThirdPartyLoginIntent.Billing)
        }
    }

    /**
     * Checks to see if current environment available for in app purchases
     *
     * @return [true] if in-app purchases are available
     */
    override fun isInAppPurchasesAvailable(): Boolean {
        return mainViewModel.isBillingAvailable()
    }

    override fun shouldShowFreeTrial(): Boolean {
        return mainViewModel.isFreeTrialAvailable
    }

    override fun getFreeTrialDayCount(): Int {
        return mainViewModel.getFreeTrialDayCount()
    }

    override fun resetIAPStatusBarState() {
        // Full screen is cleared first so the bottom bar and mini player may be shown again; then
        // the toolbar and status bar get the brand color back.
        isInFullScreen = false
        setBottomBarVisibility(true)
        setMiniPlayerVisibility(true)
        supportActionBar?.show()
        window.statusBarColor = ContextCompat.getColor(this@MainActivity, R.color.abc_brand_orange)
        supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this@MainActivity, R.color.abc_brand_orange)))
        setupNavigationBar(true)
    }

    /**
     * Collect auth state and either handle billing flow, show an ImprovedStyleDialog
     * when the account already has an active subscription, or show a toast on failure.
     *
     * @param subscriptionTier the tier to purchase
     */
    private fun collectAuthState(subscriptionTier: SubscriptionTier) {
        lifecycleScope.launch {
            var dialog: AlertDialog? = null
            // The first wait accepts Loading, so a progress dialog can cover sign-in. The second
            // wait is for the final Success or Failure.
            var firstState: AuthUIState = thirdPartyLoginViewModel.state.first { state ->
                state is AuthUIState.Success || state is AuthUIState.Failure || state is AuthUIState.Loading
            }
            if (firstState is AuthUIState.Loading) {
                dialog = showProgressDialog()
            }

            firstState = thirdPartyLoginViewModel.state.first { state ->
                state is AuthUIState.Success || state is AuthUIState.Failure
            }

            dialog?.dismiss()
            when (firstState) {
                is AuthUIState.Success -> {
                    if (firstState.accountStatus != null) {
                        // An unknown status, FREE, CANCELLED or CLOSED proceeds to billing. Any
                        // other status means a subscription already exists.
                        val accountStatus: AccountStatus? = AccountStatus.findByValue(firstState.accountStatus!!)

                        if (accountStatus == null || listOf(
                                AccountStatus.FREE,
                                AccountStatus.CANCELLED,
                                AccountStatus.CLOSED
                            ).contains(accountStatus)
                        ) {
                            handleBillingFlow(subscriptionTier)
                        } else {
                            // Display alert to user that an active subscription already exists.
                            val options = if (flavorConfig.isAudioLibros()) {
                                arrayOf(getString(R.string.browse_books))
                            } else {
                                arrayOf(
                                    getString(R.string.browse_books),
                                    getString(R.string.see_perks)
                                )
                            }
                            // The options are Browse books, plus See perks outside the audio
                            // libros flavor; See perks opens NewSubscriptionFragment.
                            val staticDialog = ImprovedStyleDialog.createMultipleChoiceDialog(
                                this@MainActivity,
                                getString(R.string.purchase_active_account_title),
                                getString(R.string.purchase_active_account_message),
                                options,
                                0,
                                false
                            ) { _, index, _ ->
                                if (flavorConfig.isAudioLibros()) {
                                    when (index) {
                                        0 -> openTab(NavigationBottomTab.Browse)
                                    }

                                } else {
                                    when (index) {
                                        0 -> openTab(NavigationBottomTab.Browse)
                                        1 -> {
                                            navigateTo(
                                                NewSubscriptionFragment(),
                                                "NewSubscriptionFragment"
                                            )
                                        }
                                    }
                                }
                            }
                            // If the dialog could not be created, billing starts anyway.
                            if (staticDialog == null) {
                                handleBillingFlow(subscriptionTier)
                            }

                        }
                    } else {
                        // A success without an account status proceeds to billing.
                        handleBillingFlow(subscriptionTier)
                    }
                }

                is AuthUIState.Failure -> {
                    // A blank failure message falls back to the generic error text.
                    if (firstState.message.isBlank()) {
                        Toast.makeText(this@MainActivity, R.string.error_something_went_wrong, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@MainActivity, firstState.message, Toast.LENGTH_SHORT).show()
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Begin billing flow and listen for billing state changes
     *
     * @param subscriptionTier the tier to purchase
     */
    private fun handleBillingFlow(subscriptionTier: SubscriptionTier) {
        // Subscribe for billing status changes
        collectBillingState()

        // The collector is started before the billing flow, so it is already waiting for the
        // flow's states.
        mainViewModel.startBillingFlow(this, subscriptionTier)
    }

    private fun collectBillingState() {
        // The guard checks isActive, so a finished job also lets a new collector start.
        if (!(billingStateJob != null && billingStateJob!!.isActive)) {
            billingStateJob = lifecycleScope.launch {
                var dialog: AlertDialog? = null

                // As with auth, a Loading state shows a progress dialog, and then the collector
                // waits for Error or SubscriptionSuccess.
                val firstBillingState: BillingUIState = mainViewModel.billingState.first { state ->
                    state is BillingUIState.Error || state is BillingUIState.Loading
                            || state is BillingUIState.SubscriptionSuccess
                }
                if (firstBillingState is BillingUIState.Loading) {
                    dialog = showProgressDialog()
                }

                val billingState = mainViewModel.billingState.first { state ->
                    state is BillingUIState.Error || state is BillingUIState.SubscriptionSuccess
                }

                withContext(Dispatchers.Main) {
                    // An unpaid or failed subscription shows the billing result dialog.
                    if (billingState is BillingUIState.Error) return@withContext BillingStateResultDialog(Ref.ObjectRef<AlertDialog?>().also { it.element = dialog }, this@MainActivity, BillingUIState.Failure)(this@launch)
                    // From here on the state is SubscriptionSuccess, because Error returned above.
                    // The progress dialog is dismissed and the thank-you text is shown.
                    dialog?.dismiss()

                    var errorMessage: String = getString(R.string.error_dialog_message)
                    when (billingState) {
                        is BillingUIState.Error -> {
                            errorMessage = billingState.message
                        }

                        is BillingUIState.SubscriptionSuccess -> {
                            errorMessage = getString(R.string.thank_you_for_subscribing)
                        }

                        else -> {/*Do Nothing*/
                        }
                    }

                    // Display alert to user for error or success in processing subscription.
                    val staticDialog = Alerts.createSimpleOkAlert(
                        this@MainActivity,
                        getString(R.string.error_dialog_title),
                        errorMessage,
                        callback = this@MainActivity
                    )
                    // Dismissing the dialog resets billing to idle. After a successful
                    // subscription the activity is recreated, so the whole UI reloads with the new
                    // account state.
                    staticDialog.setOnDismissListener {
                        mainViewModel.setBillingToIdle()

                        if (billingState is BillingUIState.SubscriptionSuccess) {
                            recreate()
                        }
                    }
                    if (!staticDialog.isShowing) {
                        staticDialog.show()
                    }
                    // Clearing the job lets the next purchase start a fresh collector.
                    billingStateJob = null
                }
            }
        }
    }

    override fun setMenuLocation(location: String?) {
        // The location is stored in MainViewModel and read back through getMenuLocation for
        // context menus and redeem checks.
        mainViewModel.setMenuLocation(location)
        Logger.log("menuLocation: $location")
    }

    override fun getMenuLocation(): String? {
        return mainViewModel.getMenuLocation()
    }

    /**
     * These Waze connection and navigation callbacks take no action. The bar's visibility comes
     * from the SDK's isConnected and isConnecting in resetWazeBarVisibility.
     */
    override fun onConnected() {
    }

    override fun onDisconnected(p0: Int) {
    }

    override fun onStreetNameChanged(p0: String?) {
    }

    override fun onRoundaboutExitUpdated(p0: Int) {
    }

    override fun onInstructionDistanceUpdated(p0: String?, p1: Int) {
    }

    override fun onInstructionUpdated(p0: WazeSdkConstants.WazeInstructions?) {
    }

    override fun onTrafficSideUpdated(p0: Boolean) {
    }

    override fun onNavigationStatusChanged(p0: Boolean) {
    }
}
