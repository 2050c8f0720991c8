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
    var splashView                             : ConstraintLayout? = null
    private var mainContainer                  : ConstraintLayout? = null

    private var playerContainer                   : CoordinatorLayout? = null
    var swipePopupContainer                          : ComposeView? = null

    // Views from Frame Layout
    private var contextViewContainer              : FrameLayout? = null
    private var backgroundTintContainer           : FrameLayout? = null

    // Views from Fragment Container
    var fragmentContainer                      : FragmentContainerView? = null

    private var toolbar                        : ABCToolbar? = null
    private var wazeNavBar                     : WazeNavigationBar? = null

    // Components
    var mainViewModel                           : MainViewModel? = null
    var contextMenuView                        : ContextMenu? = null
    var bookPlayerFragment                      : MediaPlayerFragment? = null
    var billingStateJob                        : Job? = null
    var bottomBar                              : BottomNavigationView? = null
    /**
     * Lateinit: any access before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var navigator                     : BottomNavigator

    // Dialogs
    var sleepDialog                            : ImprovedStyleDialog? = null

    // Helpers
    private var appUpdaterHelper               : AppUpdaterHelper? = null
    private var notificationPermissionHelper   : NotificationPermissionHelper? = null
    private var bottomNavViewHideHelper : BottomNavViewHideHelper? = null
    /**
     * Lateinit: reading it before assignment throws, including from the sign-in result callbacks.
     */
    private lateinit var thirdPartyLoginViewModel: ThirdPartyLoginViewModel

    // Player Bottom Sheet
    var playerBottomSheet: PlayerBottomSheet? = null

    // Flags
    private var isInFullScreen = false

    /**
     * Home is the tab assumed until another one is selected.
     */
    var selectedBottomTab: NavigationBottomTab = NavigationBottomTab.Home

    private var requestContext: RequestContext? = null

    // Back Press Variables
    private var backPressedTimestamp            : Long = 0

    private val preferencesManager: PreferencesManager = PreferencesManager.getInstance()

    override val flavorConfig: FlavorConfigInterface = FlavorConfig

    // Hides the bottom bar and mini player while the soft keyboard takes more than 15% of the screen
    private val keyboardListener: ViewTreeObserver.OnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val rect = Rect()
        val decor = window.decorView
        decor.getWindowVisibleDisplayFrame(rect)
        // A missing root view yields 0, which keeps the bars shown.
        val height = decor.rootView?.height ?: 0
        // Example: a root height of 2000 px with a visible bottom at 1400 px leaves 600 px hidden,
        // above the 300 px threshold, so the keyboard counts as visible. A height of 0 never
        // counts as visible.
        val isKeyboardVisible = (height - rect.bottom) > (height * 0.15)
        // In full screen the bars are left untouched, so keyboard changes never bring them back.
        if (!isInFullScreen) {
            setBottomBarVisibility(!isKeyboardVisible)
            setMiniPlayerVisibility(!isKeyboardVisible)
        }
    }

    private val mediaPlayerListener : MediaPlayerInterface = MediaPlayerListener(this, javaClass.simpleName)

    private val checkDownloads: Runnable = @Suppress("DEPRECATION")
    object : Runnable {
        override fun run() {
            try {
                // When this is true, every eligible book is started below; otherwise a book needs
                // its own user request flag.
                val lowBattery = AudiobookDownloader.isPermittedToDownload(false)
                // Called before any early return below, so it happens on every run whatever the
                // permission or download state.
                checkDownloads(this, 3000)

                if (!AudiobookDownloader.isPermittedToDownload(true)) {
                    return
                }

                val currentDownloader = AudiobookDownloader.getActiveDownloader()
                AudiobookDownloader.getBookStatus(currentDownloader?.book)

                // A download is already running
                if (currentDownloader?.book != null) {
                    // Only one download runs at a time; no other book is started while one is
                    // active.
                    return
                }

                for (book in YourBookHelper.getInstance().yourBookList) {
                    // Null entries in the list are skipped rather than passed to the downloader.
                    if (book ==  null) continue
                    val status = AudiobookDownloader.getBookStatus(book)
                    // Start a download for books that are not yet installed and not paused
                    if (status != 2 && !AudiobookDownloader.isDownloadingPaused(book)) {
                        if (lowBattery) {
                            AudiobookDownloader(book, true)
                        } else {
                            // The key is built per book, e.g. "user_requested_42" for id 42; a
                            // missing preference counts as false, so the book is not started.
                            val bookPermittedDownload = preferencesManager.getBooleanPreference("user_requested_" + book.id) ?: false
                            if (bookPermittedDownload){
                                AudiobookDownloader(book, true)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure is logged and swallowed so it never escapes the runnable; the call
                // above has already happened unless the failure came before it.
                Logger.e(e)
            }
        }
    }

    /**
     * Registered as a field initializer because the launcher must exist before the activity is
     * started. The result goes to thirdPartyLoginViewModel, so that lateinit must be assigned
     * before any result arrives.
     */
    private val oneTapSignInResultLauncher: ActivityResultLauncher<IntentSenderRequest> = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        thirdPartyLoginViewModel.onGoogleOneTapSignInResult(result)
    }

    /**
     * Same registration rule as the one-tap launcher; it forwards to the legacy sign-in handler
     * instead.
     */
    private val legacySignInResultLauncher: ActivityResultLauncher<IntentSenderRequest> = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        thirdPartyLoginViewModel.onGoogleLegacySignInResult(result)
    }
}
