package com.lanvedex.androidapp.core

import android.animation.Animator
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentContainerView

import com.amazon.identity.auth.device.api.workflow.RequestContext
import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.asynctasks.AudiobookDownloader
import com.lanvedex.androidapp.config.FlavorConfig
import com.lanvedex.androidapp.config.FlavorConfigInterface
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.androidapp.features.player.MiniPlayerData
import com.lanvedex.androidapp.features.player.PlayerBottomSheet
import com.lanvedex.androidapp.features.search.SearchNavigator
import com.lanvedex.androidapp.helpers.AppUpdaterHelper
import com.lanvedex.androidapp.helpers.BrazeHelper
import com.lanvedex.androidapp.helpers.ShortcutsHelper
import com.lanvedex.androidapp.interfaces.BillingListener
import com.lanvedex.androidapp.interfaces.MenuLocationTracking
import com.lanvedex.androidapp.interfaces.PlayerHostListener
import com.lanvedex.androidapp.interfaces.WazeBarUpdateListener
import com.lanvedex.androidapp.utils.NotificationPermissionHelper
import com.lanvedex.androidapp.views.ABCToolbar
import com.lanvedex.base.helpers.AccountHelper
import com.lanvedex.base.helpers.ContextViewConst
import com.lanvedex.base.interfaces.BookReviewsFragmentListener
import com.lanvedex.base.interfaces.BrowseBooksFragmentListener
import com.lanvedex.base.interfaces.CarouselFragmentListener
import com.lanvedex.base.interfaces.HomeFragmentListener
import com.lanvedex.base.interfaces.LibraryFragmentListener
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.interfaces.MessageReceivedInterface
import com.lanvedex.base.interfaces.WriteAReviewFragmentListener
import com.lanvedex.base.network.EventTracker
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.ui.Alerts
import com.lanvedex.base.utils.LocaleManager
import com.lanvedex.mediaplayer.listeners.CastInterface
import com.lanvedex.mediaplayer.listeners.CastReceiver
import com.lanvedex.mediaplayer.listeners.MediaPlayerFragmentListener
import com.lanvedex.mediaplayer.listeners.MediaPlayerInterface
import com.lanvedex.mediaplayer.listeners.MediaPlayerReceiver
import com.lanvedex.mediaplayer.listeners.PlayerFragmentButtonsListener
import com.lanvedex.mediaplayer.services.MediaPlayerService
import com.lanvedex.mediaplayer.utils.CastHelper
import com.lanvedex.mediaplayer.utils.MediaPlayerController
import com.lanvedex.mediaplayer.utils.WazeHelper
import com.lanvedex.navigation.FragmentNavigator
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.waze.sdk.WazeAudioSdk
import com.waze.sdk.WazeNavigationBar
import com.waze.sdk.WazeSdkCallback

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

    // Helpers
    private lateinit var appUpdaterHelper: AppUpdaterHelper
    private lateinit var notificationPermissionHelper: NotificationPermissionHelper
    private lateinit var requestContext: RequestContext
    private val preferencesManager = PreferencesManager.getInstance()
    internal val flavorConfig: FlavorConfigInterface = FlavorConfig

    // View model
    internal lateinit var mainViewModel: MainViewModel

    // UI Components
    internal lateinit var bottomBar: BottomNavigationView
    internal lateinit var splashView: ConstraintLayout
    internal lateinit var fragmentContainer: FragmentContainerView
    internal lateinit var playerBottomSheet: PlayerBottomSheet
    private lateinit var toolbar: ABCToolbar
    
    // Waze
    private lateinit var wazeNavBar: WazeNavigationBar
    
    // State tracking
    private var isInFullScreen = false
    
    // Listeners
    private val mediaPlayerListener: MediaPlayerInterface

    /**
     * Treats a drop of more than a quarter of the decor height as the soft keyboard being open.
     * With a 2000px decor and a 1300px visible frame, the 700px gap exceeds 500px and the bar is
     * hidden. A 1600px frame gives 400px and the bar stays visible.
     */
    private val keyboardListener = ViewTreeObserver.OnGlobalLayoutListener {
        val r = Rect()
        window.decorView.getWindowVisibleDisplayFrame(r)
        
        // Check if the content view's height is less than 75% of the screen height
        if ((window.decorView.height - r.height()) > (window.decorView.height * 0.25F)) {
            // Hide the bottom navigation bar
            bottomBar.visibility = View.GONE
        } else {
            // Show the bottom navigation bar
            bottomBar.visibility = View.VISIBLE
        }
    }

    protected override fun onResume() {
        super.onResume()

        // Applied on every resume, so the flavor's language and country take effect again after
        // the activity comes back.
        LocaleManager.setLocale(flavorConfig.getLanguage(), flavorConfig.getCountryLocale())

        // Resume the Amazon login request context
        requestContext.onResume()

        // Showing the player when it was visible
        if (mainViewModel.isPlayerOpen()) {
            // A fully open player takes precedence. The mini player is shown only when
            // canDisplayPlayer is exactly true, and a null value counts as false.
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

        CastHelper.setUpCastHelperFromActivity(this)
    }

    protected override fun onResumeFragments() {
        super.onResumeFragments()

        // Registered on every onResumeFragments and removed only in onDestroy. Alerts is the
        // exception: it is paired with onPause.
        MediaPlayerService.setOnPlayerStateChangeListener(this)
        MediaPlayerReceiver.setMediaPlayerInterfaceListeners(this.mediaPlayerListener)
        CastReceiver.setCastInterfaceListeners(this)
        Alerts.register(this)

        // Showing the player when it was visible
        playerBottomSheet.setIsPlaying(MediaPlayerController.isPlaying())
        if (MediaPlayerController.isInPlayableState()) {
            showPlayer()
        }
        
        // The now-playing indicator is shown only while the full player is closed.
        displayNowPlaying(!mainViewModel.isPlayerOpen())
        
        // With no recent book, the mini player keeps whatever data it already had.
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
            if (WazeHelper.checkWazeOpen(intent)) {
                // Clearing the intent stops the next onResumeFragments from handling the same Waze
                // intent again. It is also why getIntent can be null at the check above.
                setIntent(null) // Clear the handled intent
            }
        }
    }

    protected override fun onPause() {
        super.onPause()

        // Pairs with setUpCastHelperFromActivity in onResume, so cast setup is redone on each
        // resume.
        CastHelper.onDestroy()

        // Unregister Braze in-app message manager
        BrazeInAppMessageManager.getInstance().unregisterInAppMessageManager(this)

        // Register app lifecycle state
        EventTracker.getInstance().setAppInForegroundSinceAppStart(false)

        Alerts.unregister(this)
        logLifecycleEvent("onPause")
    }

    protected override fun onStop() {
        super.onStop()

        logLifecycleEvent("onStop")
    }

    protected override fun onDestroy() {
        super.onDestroy()

        // Expects onCreate to have set both helpers, since they are lateinit and cleanUp runs
        // unconditionally.
        appUpdaterHelper.cleanUp()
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
        // Navigator state goes into the same bundle that super fills. loadUI hands that bundle
        // back to navigator.onCreate to restore it.
        navigator.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Loads the UI after splash screen
     */
    internal fun loadUI(savedInstanceState: Bundle?) {
        // Setup bottom navigation bar with view model
        setBottomBarForMode(mainViewModel.getBottomBarMode())

        // Set up the navigator
        navigator.onCreate(savedInstanceState)

        // Check if user needs to see offer
        val showOfferPreference = preferencesManager.getShowStartupOfferPreference()
        // The sign-up offer opens only when billing is available, the account has no active
        // subscription and is not a free trial, and the stored startup-offer preference is false.
        if (mainViewModel.isBillingAvailable() &&
            !AccountHelper.hasActiveSubscription() &&
            !AccountHelper.isFreeTrialAccount() &&
            !showOfferPreference) {
            navigateTo(NavigationRoute.SignUp(true))
        }

        // Show the bottom navigation bar
        bottomBar.animate().translationY(0f).setListener(object : Animator.AnimatorListener {
            // setListener stays attached to bottomBar's animator, so a later bottomBar.animate()
            // that sets no listener of its own runs this block again.
            override fun onAnimationEnd(animation: Animator) {
                fragmentContainer.animate().alpha(1f)
                if (!isInFullScreen()) {
                    setupNavigationBar(true)
                }
                // Added only after the bar has finished sliding in, so keyboard checks never touch
                // the bar mid-animation. It is removed again in onDestroy.
                window.decorView.viewTreeObserver.addOnGlobalLayoutListener(keyboardListener)
            }
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        // Dismiss the splash screen
        splashView.animate().alpha(0f).setListener(object : Animator.AnimatorListener {
            // As with the bottom bar, this listener stays on splashView's animator for any later
            // animate() call on that view.
            override fun onAnimationEnd(animation: Animator) {
                if (!isInFullScreen()) {
                    // Depends on setUpToolbar having called setSupportActionBar; until then
                    // supportActionBar is null and nothing is shown.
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
        // Listeners are set before setSupportActionBar so the toolbar is fully configured when it
        // becomes the action bar.
        toolbar = findViewById(R.id.appToolbar)
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.abc_brand_orange))
        toolbar.setOnActionButtonClickListener { handleActionButtonClick() }
        toolbar.setOnBackButtonClickListener { handleBackNavigation(isSystemButton = false) }
        setSupportActionBar(toolbar)
        
        // Both observers are tied to this activity's lifecycle and stop when it is destroyed.
        mainViewModel.actionButtonMode.observe(this) { mode -> toolbar.setActionButtonMode(mode) }
        mainViewModel.backStackExists.observe(this) { exists -> toolbar.setShouldDisplayBackButton(exists) }
    }

    private fun setUpWazeNavBar() {
        wazeNavBar = findViewById(R.id.wazeNavBar)
    }
    
}
