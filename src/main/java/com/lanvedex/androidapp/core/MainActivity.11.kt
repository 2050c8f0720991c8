package com.lanvedex.androidapp.core

import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.config.FlavorConfig
import com.lanvedex.androidapp.config.FlavorConfigInterface
import com.lanvedex.androidapp.dialog.showProgressDialog
import com.lanvedex.androidapp.features.auth.AuthUIState
import com.lanvedex.androidapp.features.player.MiniPlayerData
import com.lanvedex.androidapp.features.player.PlayerBottomSheet
import com.lanvedex.androidapp.features.search.SearchNavigator
import com.lanvedex.androidapp.helpers.login.ThirdPartyLoginIntent
import com.lanvedex.androidapp.helpers.login.ThirdPartyLoginViewModel
import com.lanvedex.androidapp.interfaces.BillingListener
import com.lanvedex.androidapp.interfaces.MenuLocationTracking
import com.lanvedex.androidapp.interfaces.PlayerHostListener
import com.lanvedex.androidapp.interfaces.WazeBarUpdateListener
import com.lanvedex.base.dialog.ImprovedStyleDialog
import com.lanvedex.base.helpers.ContextViewConst
import com.lanvedex.base.interfaces.BookReviewsFragmentListener
import com.lanvedex.base.interfaces.BrowseBooksFragmentListener
import com.lanvedex.base.interfaces.CarouselFragmentListener
import com.lanvedex.base.interfaces.HomeFragmentListener
import com.lanvedex.base.interfaces.LibraryFragmentListener
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.interfaces.MessageReceivedInterface
import com.lanvedex.base.interfaces.WriteAReviewFragmentListener
import com.lanvedex.base.model.AccountStatus
import com.lanvedex.base.ui.Alerts
import com.lanvedex.iap.BillingUIState
import com.lanvedex.iap.SubscriptionTier
import com.lanvedex.log.Logger
import com.lanvedex.mediaplayer.fragments.MediaPlayerFragment
import com.lanvedex.mediaplayer.listeners.CastInterface
import com.lanvedex.mediaplayer.listeners.MediaPlayerFragmentListener
import com.lanvedex.mediaplayer.listeners.PlayerFragmentButtonsListener
import com.lanvedex.mediaplayer.services.MediaPlayerService
import com.lanvedex.mediaplayer.utils.MediaPlayerController
import com.lanvedex.navigation.FragmentNavigator
import com.waze.sdk.WazeAudioSdk
import com.waze.sdk.WazeSdkCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

class MainActivity :
    AppCompatActivity(),
    MainActivityListener,
    HomeFragmentListener,
    LibraryFragmentListener,
    BookReviewsFragmentListener,
    PlayerBottomSheet.PlayerBottomSheetListener,
    PlayerHostListener,
    FragmentNavigator,
    CarouselFragmentListener,
    BrowseBooksFragmentListener,
    WriteAReviewFragmentListener,
    ContextViewConst.ContextMenuHideAnimationStatus,
    MessageReceivedInterface,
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
    /* ---------------- start of flavor specific ------------------------ */
    private val flavorConfig: FlavorConfigInterface = FlavorConfig

    /* ---------------- end of flavor specific ------------------------ */

    private var isInFullScreen = false

    /**
     * A Media Player within MainActivity
     */
    private var bookPlayerFragment: MediaPlayerFragment? = null

    /**
     * A dialog containing the Mini Player.
     */
    private lateinit var playerBottomSheet: PlayerBottomSheet

    private lateinit var checkDownloads: Runnable


    private lateinit var mainViewModel: MainViewModel

    private lateinit var thirdPartyLoginViewModel: ThirdPartyLoginViewModel

    private var billingStateJob: Job? = null

    /**
     * Displays now playing fragment within the App Activity
     */
    private fun displayNowPlaying(isMiniPlayer: Boolean): MediaPlayerFragment? {
        val containerId: Int = playerBottomSheet.getPlayerContainer()
        var fragment = bookPlayerFragment
        // A new player fragment is created only when none exists or the previous one is no longer
        // added. Otherwise the existing instance is reused.
        if (fragment == null || !fragment.isAdded) {
            fragment = MediaPlayerFragment.newInstance(MediaPlayerController.mostRecentBook)
            supportFragmentManager
                .beginTransaction()
                .replace(containerId, fragment, "MPF")
                .commit()
            this.bookPlayerFragment = fragment
        }
        // With no running service and no recent book, the player is hidden and null is returned,
        // even if a fragment was just committed.
        if (MediaPlayerService.currentInstance == null && MediaPlayerController.mostRecentBook == null) {
            hidePlayer()
            return null
        }
        val book = MediaPlayerController.mostRecentBook
        try {
            if (book != null) {
                playerBottomSheet.setMiniPlayerData(MiniPlayerData(book.thumbnailUrl, book.title, book.author))

                // The mini player data is refreshed whenever a book exists, but the sheet is only
                // shown when called for the mini player.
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
        // Each call posts on the main looper through a new Handler, so the runnable runs on the UI
        // thread after delay ms. No handle is kept to cancel it.
        Handler(Looper.getMainLooper()).postDelayed(checkDownloadRunnable, delay.toLong())
    }

    /**
     * Start billing flow
     *
     * @param subscriptionTier the tier to purchase
     */
    override fun startSubscriptionBillingFlow(subscriptionTier: SubscriptionTier) {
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
        return mainViewModel.isBillingAvailable
    }

    override fun shouldShowFreeTrial(): Boolean {
        return mainViewModel.isFreeTrialAvailable
    }

    override fun getFreeTrialDayCount(): Int {
        return mainViewModel.getFreeTrialDayCount()
    }

    override fun resetIAPStatusBarState() {
        // This undoes the full-screen purchase layout: bars and mini player are shown again and
        // the brand colour is restored to the status and action bars.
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
            // Auth state is also awaited in two phases. A progress dialog appears only when
            // Loading comes first, and is dismissed once Success or Failure arrives.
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
                    // A missing account status, an unknown value, or FREE, CANCELLED or CLOSED all
                    // go straight to billing. Any other known status means a subscription is
                    // already active, so the user is offered alternatives instead.
                    if (firstState.accountStatus != null) {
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
                                        0 -> launchBrowseBooks()
                                    }

                                } else {
                                    when (index) {
                                        0 -> launchBrowseBooks()
                                        1 -> {
                                            launchFragment(
                                                NewSubscriptionFragment(),
                                                "NewSubscriptionFragment"
                                            )
                                        }
                                    }
                                }
                            }
                            // If the alert could not be created, purchasing continues rather than
                            // leaving the request with no response.
                            if (staticDialog == null) {
                                handleBillingFlow(subscriptionTier)
                            }

                        }
                    } else {
                        handleBillingFlow(subscriptionTier)
                    }
                }

                is AuthUIState.Failure -> {
                    // A blank failure message falls back to a generic error string.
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

        // The billing collector is started before the flow begins so that the Loading and result
        // states emitted once purchasing starts are observed.
        mainViewModel.startBillingFlow(this, subscriptionTier)
    }

    private fun collectBillingState() {
        // Only one billing collector runs at a time. A second purchase request while one is active
        // reuses the running job instead of showing a second progress dialog and result alert.
        if (!(billingStateJob != null && billingStateJob!!.isActive)) {
            billingStateJob = lifecycleScope.launch {
                var dialog: AlertDialog? = null

                // The state is awaited in two phases. The progress dialog is shown only if Loading
                // is the first relevant state. The second wait then ends on the first Error or
                // SubscriptionSuccess.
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

                // Dialogs are dismissed, created and shown on the main thread.
                withContext(Dispatchers.Main) {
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
                    // Closing the alert returns billing to idle. After a successful subscription
                    // it also recreates the activity, so the screens rebuild for the subscribed
                    // state.
                    staticDialog.setOnDismissListener {
                        mainViewModel.setBillingToIdle()

                        if (billingState is BillingUIState.SubscriptionSuccess) {
                            recreate()
                        }
                    }
                    if (!staticDialog.isShowing) {
                        staticDialog.show()
                    }
                    // The job is cleared once the result is shown, so the next purchase starts a
                    // fresh collector.
                    billingStateJob = null
                }
            }
        }
    }

}
