package com.lanvedex.androidapp.core

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.navigation.NavigationBottomTab
import com.lanvedex.androidapp.dialog.showProgressDialog
import com.lanvedex.androidapp.features.player.PlayerBottomSheet
import com.lanvedex.androidapp.features.search.SearchNavigator
import com.lanvedex.androidapp.helpers.BookmarksHelper
import com.lanvedex.androidapp.helpers.YourBookHelper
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
import com.lanvedex.base.model.Book
import com.lanvedex.base.network.EventTracker
import com.lanvedex.base.ui.Alerts
import com.lanvedex.base.utils.CustomSeekUtil
import com.lanvedex.iap.CreditConsumable
import com.lanvedex.mediaplayer.fragments.MediaPlayerFragment
import com.lanvedex.mediaplayer.listeners.CastInterface
import com.lanvedex.mediaplayer.listeners.CastPlayerState
import com.lanvedex.mediaplayer.listeners.MediaPlayerFragmentListener
import com.lanvedex.mediaplayer.listeners.MediaPlayerReceiver
import com.lanvedex.mediaplayer.listeners.PlayerFragmentButtonsListener
import com.lanvedex.mediaplayer.model.MediaPlayerState
import com.lanvedex.mediaplayer.services.MediaPlayerService
import com.lanvedex.mediaplayer.utils.MediaPlayerController
import com.lanvedex.mediaplayer.utils.WazeHelper
import com.lanvedex.navigation.FragmentNavigator
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.waze.sdk.WazeAudioSdk
import com.waze.sdk.WazeAudioSdkSettings
import com.waze.sdk.WazeNavigationBar
import com.waze.sdk.WazeSdkCallback
import kotlinx.coroutines.launch

/**
 * Activity hosting the player bottom sheet and the Waze navigation bar; the listener interfaces it
 * implements route fragment, player, cast, billing and Waze callbacks here.
 */
class MainActivity : AppCompatActivity(), MainActivityListener,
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
    lateinit var mainViewModel: MainViewModel
    var bookPlayerFragment: MediaPlayerFragment? = null
    private lateinit var wazeNavBar: WazeNavigationBar

    override fun hidePlayer() {
        playerBottomSheet.hidePlayer()
    }

    override fun showPlayer() {
        playerBottomSheet.showPlayer()
    }

    override fun displayTooManyBooksDialog(book: Book?, wasSampling: Boolean) {
        // A null book shows no dialog at all.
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
        url?.let {
            playerBottomSheet.setCoverImage(it)
        }
    }

    lateinit var playerBottomSheet: PlayerBottomSheet

    override fun onPlayFullAudiobook(book: Book?) {
        // Free books start playback straight away, whether or not anyone is logged in.
        if (book != null && book.isFree) {
            MediaPlayerService.startMediaPlayerService(book)
        } else if (AudiobooksApp.getInstance().isLoggedIn) {
            // Books already in listen history are re-added without a redeem check.
            if (book != null && YourBookHelper.getInstance().isInListenHistory(book)) {
                YourBookHelper.getInstance().addBook(book)
            } else {
                // The book already playing takes precedence over the requested one
                var booksToCheck: Book = MediaPlayerController.getPlayingBook() ?: book!!

                // The redeem check receives the requested book, while the listener receives the
                // playing book when there is one.
                YourBookHelper.getInstance().checkRedeemState(
                    book,
                    this@MainActivity,
                    redeemListener(booksToCheck, this),
                    "play",
                    getMenuLocation()
                )
            }
        } else {
            onDisplayLoginOrSignupPrompt(
                getString(R.string.ready_to_listen_title),
                getString(R.string.ready_to_listen_message),
                book,
                "play"
            )
        }
    }

    override fun handleIAPBookPurchase(book: Book, success: (Boolean) -> Unit) {
        // Shown before the coroutine starts and handed to the collector, so it covers the whole
        // purchase flow.
        val bookPurchaseDialog = showProgressDialog(this, getString(R.string.please_wait_dotdotdot))
        // lifecycleScope cancels this coroutine, and with it the collection, when the activity is
        // destroyed.
        lifecycleScope.launch {
            mainViewModel.startConsumablePurchaseFlow(
                this@MainActivity,
                CreditConsumable.SingleCredit.id,
                book.id
            )
            val billingState = mainViewModel.consumableBillingState
            // Collection begins only after startConsumablePurchaseFlow returns.
            billingState.collect(billingStateCollector(bookPurchaseDialog, book, this@MainActivity, success, this))
        }
    }

    override fun onBookmarkClicked() {
        showBookmarkOptionsDialog()
    }

    override fun onForwardClicked() {
        // The event reports the configured skip length, not the distance actually moved.
        EventTracker.getInstance().sendPlayerSeekEvent("forwards", CustomSeekUtil.getForwardSkipInSeconds())
        MediaPlayerController.skipForward()
    }

    override fun onBackClicked() {
        EventTracker.getInstance().sendPlayerSeekEvent("backwards", CustomSeekUtil.getBackwardSkipInSeconds())
        MediaPlayerController.skipBackward()
    }

    override fun onChangePlaybackSpeedClicked() {
        showNarrationPickerDialog()
    }

    override fun onSleepTimerClicked() {
        showSleepPicker()
    }

    override fun playerStateChanged(playerState: MediaPlayerState, book: Book?) {
        // While not resumed, no sheet updates happen; only a finished sample still gets its
        // dialog, built from the most recent book rather than the book argument.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            if (MediaPlayerController.isSample() && MediaPlayerController.getPlayingBook() != null && playerState == MediaPlayerState.PLAYBACK_COMPLETED) {
                displaySampleDialog(MediaPlayerController.getMostRecentBook())
            }
            return
        }

        // The player auto-opens on any state change unless the splash state is showing.
        if (MediaPlayerService.isInPlayableState()
            && mainViewModel.mainState.value !is MainActivityMainState.Splash) {
            if (getPlayerBottomSheetState() == BottomSheetBehavior.STATE_HIDDEN) {
                openPlayer()
            }
        }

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

        // Runs for every state, so the play button always mirrors the service.
        playerBottomSheet.setIsPlaying(MediaPlayerService.isPlaying())
    }

    /**
     * Reopens the hidden player sheet on every 10-second position mark while playback is possible.
     */
    override fun onPlayInformationUpdate(playerState: MediaPlayerState, bookId: Int, currentPosition: Int, totalDuration: Int, additionalInfo: Int, updatePosition: Boolean) {
        // Errors are ignored here.
        if (playerState == MediaPlayerState.ERROR) {
        } else {
            if (MediaPlayerController.getPlayingBook() == null) {
                return
            }

            // Only exact multiples match, e.g. 20000 reopens but 20001 does not; position 0 also
            // matches.
            if (currentPosition % 10000 == 0)
                if (MediaPlayerService.isInPlayableState()) {
                    if (getPlayerBottomSheetState() == BottomSheetBehavior.STATE_HIDDEN) {
                        openPlayer()
                    }
                }
        }
    }

    override fun showGoogleCastButton(status: CastPlayerState) {
        // Every state other than PLAYING, including LOADING, shows as not playing.
        if (status == CastPlayerState.PLAYING) playerBottomSheet.setIsPlaying(true) else playerBottomSheet.setIsPlaying(false)
    }

    override fun onCastStateUpdated(state: CastPlayerState) {
        showGoogleCastButton(state)
        bookPlayerFragment?.showTextBuffering(state == CastPlayerState.LOADING)
        if (state == CastPlayerState.COMPLETED) {
            closePlayer()
            // The sample-complete dialog is shown only for books that are neither free nor
            // purchased.
            if (MediaPlayerController.getPlayingBook() != null &&
                !MediaPlayerController.getPlayingBook().isFree &&
                !MediaPlayerController.getPlayingBook().isPurchased) {
                displaySampleCompleteDialog(null)
            }
        }
    }

    override fun onCastConnectionChanged(connected: Boolean) {
        bookPlayerFragment?.setCastUI(connected)
    }

    override fun performSearch(query: String) {
        openTab(NavigationBottomTab.Search, Bundle().apply {
            // The search tab reads the query under this exact key.
            putString("KEY_SEARCH_QUERY", query)
        })
    }

    private fun connectToWazeIfNeeded() {
        // The SDK instance lives on MediaPlayerService and is shared; a new one is created when
        // none exists or the current one is not connected.
        if (MediaPlayerService.wazeAudioSdk == null || MediaPlayerService.wazeAudioSdk.isConnected == false) {
            val intent = Intent()
            // This extra marks activity launches made through Waze's open-me action.
            intent.putExtra("waze_open", true)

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

            // Navigation callbacks reach this activity only after this listener is set on the new
            // instance.
            MediaPlayerService.wazeAudioSdk.setNavigationListener(this@MainActivity)
        }
    }

    override fun resetWazeBarVisibility() {
        // Outside the Main state, or with Waze disabled, the bar is always hidden.
        if (mainViewModel.mainState.value is MainActivityMainState.Main) {
            if (WazeHelper.shouldEnabledWaze()) {
                wazeNavBar.invalidate()

                // Without an SDK instance, the bar keeps its current visibility.
                if (MediaPlayerService.wazeAudioSdk != null) {
                    // Connected always shows the bar; connecting shows it unless the user
                    // dismissed it; any other state hides it.
                    val shouldBeVisible = if (MediaPlayerService.wazeAudioSdk.isConnected)
                        true
                    else if (MediaPlayerService.wazeAudioSdk.isConnecting)
                        !mainViewModel.wazeBarDismissed
                    else
                        false

                    wazeNavBar.visibility = if (shouldBeVisible) View.VISIBLE else View.GONE
                }

                // The listener is replaced on every reset, so it always refers to this activity.
                wazeNavBar.setListener(object: WazeNavigationBar.WazeNavigationBarListener {
                    override fun onStartSdk() {
                        connectToWazeIfNeeded()
                    }

                    override fun onCloseNavigationBar(): Boolean {
                        // Stored so later resets keep the bar hidden while connecting; once
                        // connected, it shows again.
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
        // Values below one second add nothing, e.g. 0.
        if (selectedBookmarkSeconds < 1) return

        BookmarksHelper.setCustomBookmark(
            book.id,
            selectedBookmarkSeconds,
            "",
            false,
            true
        )
    }
}
