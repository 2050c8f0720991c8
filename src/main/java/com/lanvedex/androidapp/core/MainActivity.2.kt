package com.lanvedex.androidapp.core

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.amazon.identity.auth.device.api.workflow.RequestContext
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.features.player.BottomNavViewHideHelper
import com.lanvedex.androidapp.features.player.PlayerBottomSheet
import com.lanvedex.androidapp.features.search.SearchNavigator
import com.lanvedex.androidapp.helpers.AppUpdaterHelper
import com.lanvedex.androidapp.helpers.login.ThirdPartyLoginViewModel
import com.lanvedex.androidapp.helpers.login.ThirdPartyLoginViewModelFactory
import com.lanvedex.androidapp.interfaces.BillingListener
import com.lanvedex.androidapp.interfaces.MenuLocationTracking
import com.lanvedex.androidapp.interfaces.PlayerHostListener
import com.lanvedex.androidapp.interfaces.WazeBarUpdateListener
import com.lanvedex.androidapp.usecase.AbcTierUseCase
import com.lanvedex.androidapp.usecase.FreeTrialDayCountUseCase
import com.lanvedex.androidapp.usecase.IsBillingAvailableUseCase
import com.lanvedex.androidapp.usecase.IsFreeTrialAvailableUseCase
import com.lanvedex.androidapp.utils.NotificationPermissionHelper
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.helpers.ContextViewConst
import com.lanvedex.base.interfaces.BookReviewsFragmentListener
import com.lanvedex.base.interfaces.BrowseBooksFragmentListener
import com.lanvedex.base.interfaces.CarouselFragmentListener
import com.lanvedex.base.interfaces.HomeFragmentListener
import com.lanvedex.base.interfaces.LibraryFragmentListener
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.interfaces.MessageReceivedInterface
import com.lanvedex.base.interfaces.WriteAReviewFragmentListener
import com.lanvedex.base.network.CrashlyticsLog
import com.lanvedex.base.network.EventTracker
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.ui.Alerts
import com.lanvedex.base.utils.AppUtils
import com.lanvedex.iap.BillingHelper
import com.lanvedex.mediaplayer.listeners.CastInterface
import com.lanvedex.mediaplayer.listeners.MediaPlayerFragmentListener
import com.lanvedex.mediaplayer.listeners.PlayerFragmentButtonsListener
import com.lanvedex.mediaplayer.services.MediaPlayerService
import com.lanvedex.mediaplayer.utils.MediaPlayerController
import com.lanvedex.navigation.FragmentNavigator
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.waze.sdk.WazeAudioSdk
import com.waze.sdk.WazeSdkCallback
import kotlinx.coroutines.launch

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

    internal lateinit var mainViewModel: MainViewModel
    private val preferencesManager = PreferencesManager.getInstance()
    private lateinit var requestContext: RequestContext
    private lateinit var thirdPartyLoginViewModel: ThirdPartyLoginViewModel

    // Child views and helpers populated in onCreate().
    internal lateinit var splashView: ConstraintLayout
    internal lateinit var bottomBar: BottomNavigationView
    private lateinit var mainContainer: ConstraintLayout
    internal lateinit var fragmentContainer: FragmentContainerView
    private lateinit var contextViewContainer: FrameLayout
    private lateinit var backgroundTintContainer: FrameLayout
    internal lateinit var swipePopupContainer: ComposeView
    private lateinit var playerContainer: CoordinatorLayout
    internal lateinit var playerBottomSheet: PlayerBottomSheet
    private lateinit var bottomNavViewHideHelper: BottomNavViewHideHelper
    private lateinit var notificationPermissionHelper: NotificationPermissionHelper
    private lateinit var appUpdaterHelper: AppUpdaterHelper
    private var isInFullScreen = false

    // Launchers for the third-party sign-in intent senders
    private val oneTapSignInResultLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) { result: ActivityResult ->
            thirdPartyLoginViewModel.handleSignInResult(
                result, this
            ) { activity -> startActivity(activity) }
        }

    /**
     * Both launchers are registered as properties because registerForActivityResult must be called
     * before the activity is STARTED. Their callbacks read thirdPartyLoginViewModel, which is only
     * set in onCreate. A result can only arrive after a launch, and the launchers are handed over
     * in onCreate.
     */
    private val legacySignInResultLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) { result: ActivityResult ->
            thirdPartyLoginViewModel.handleLegacySignInResult(
                result, this
            ) { activity -> startActivity(activity) }
        }

    private val checkDownloads: Runnable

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
        // billingHelper is fetched once and shared by the use cases. Each use case gets its own
        // AbcTierUseCase.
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
        // The provider keeps the same MainViewModel across configuration changes. The factory is
        // only used when no instance exists yet.
        mainViewModel = ViewModelProvider(this, mainViewModelFactory).get(
            MainViewModel::class.java
        )

        // Only tablets follow the user's rotation setting here. Other devices keep the orientation
        // declared for the activity.
        if (ContextHolder.isTablet()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        }

        appUpdaterHelper = AppUpdaterHelper(this)
        notificationPermissionHelper = NotificationPermissionHelper(
            this,
            preferencesManager,
            EventTracker.getInstance()
        )
        // This runs on every onCreate, so an activity recreated after a configuration change logs
        // startup again.
        EventTracker.getInstance().logCrashlytics(CrashlyticsLog.AppStartup)

        // This must be created before the login factory, which takes it as an argument.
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
        // The launchers must be handed over before any sign-in flow starts, because the view model
        // launches the intent senders through them.
        thirdPartyLoginViewModel.setSignInResultLauncher(
            oneTapSignInResultLauncher,
            legacySignInResultLauncher
        )

        // View lookups only work after setContentView has inflated the layout.
        splashView = findViewById(R.id.splashViewLayout)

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
        playerBottomSheet.setListener(this)

        // This needs mainContainer and bottomBar to be set already. An unset lateinit throws
        // UninitializedPropertyAccessException here, so it must stay after the setup calls and the
        // lookups above.
        bottomNavViewHideHelper = BottomNavViewHideHelper(mainContainer, bottomBar)

        mainViewModel.performStartUpCall(
            AppUtils.getVersionName(this) ?: "",
            false
        );

        // The holder now references this activity instance, and each recreation replaces it.
        ContextHolder.setActivity(this)

        // Each collector gets its own coroutine because a suspended collector would block any code
        // after it in the same coroutine. An activity stays at least CREATED until it is
        // destroyed, so the block runs once and is cancelled on destroy. savedInstanceState is
        // captured from this call.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                onCreateCollectorWithState(this@MainActivity, savedInstanceState)
            }
        }

        // Kept apart from the collector above so that neither one waits on the other.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                onCreateCollector(this@MainActivity)
            }
        }

        checkDownloads(checkDownloads, 3000)

        // The callback is always enabled, so every back press goes to handleBackNavigation instead
        // of the default finish. It is tied to this activity's lifecycle and is removed on
        // destroy.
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

        // The service instance is null when playback has not started it. The speed is stored per
        // book under "PLAYBACKSPEED" plus the most recent book, for example "PLAYBACKSPEED42", and
        // falls back to 1.0f when unset.
        if (MediaPlayerService.getInstance() != null) {
            MediaPlayerService.getInstance().changePlaybackSpeed(
                preferencesManager.getFloatPreference(
                    "PLAYBACKSPEED" + MediaPlayerController.getMostRecentBook(), 1.0f
                ), true
            )
        }

        initializeAnalytics()
        setWidget()
        // The flag is read before being passed on, so the foreground state mirrors whether app
        // start was already recorded.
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

}
