package com.lanvedex.androidapp.core

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.config.FlavorConfig
import com.lanvedex.androidapp.config.FlavorConfigInterface
import com.lanvedex.androidapp.core.navigation.NavigationBottomTab
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.androidapp.features.player.PlayerBottomSheet
import com.lanvedex.androidapp.features.search.SearchNavigator
import com.lanvedex.androidapp.helpers.YourBookHelper
import com.lanvedex.androidapp.interfaces.BillingListener
import com.lanvedex.androidapp.interfaces.MenuLocationTracking
import com.lanvedex.androidapp.interfaces.PlayerHostListener
import com.lanvedex.androidapp.interfaces.WazeBarUpdateListener
import com.lanvedex.base.dialog.ImprovedStyleDialog
import com.lanvedex.base.dialog.NarrationPickerDialog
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
import com.lanvedex.base.model.Book
import com.lanvedex.base.network.AudioBooksEventsHandler
import com.lanvedex.base.network.ConnectionHelper
import com.lanvedex.base.network.CrashlyticsLog
import com.lanvedex.base.network.EventTracker
import com.lanvedex.base.preferences.FeatureCheck
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.ui.Alerts
import com.lanvedex.base.utils.BookHelper
import com.lanvedex.base.utils.TimeConstants
import com.lanvedex.base.views.FontTextView
import com.lanvedex.mediaplayer.fragments.MediaPlayerFragment
import com.lanvedex.mediaplayer.listeners.CastInterface
import com.lanvedex.mediaplayer.listeners.MediaPlayerFragmentListener
import com.lanvedex.mediaplayer.listeners.PlayerFragmentButtonsListener
import com.lanvedex.mediaplayer.utils.MediaPlayerController
import com.lanvedex.navigation.FragmentNavigator
import com.waze.sdk.WazeAudioSdk
import com.waze.sdk.WazeSdkCallback

class MainActivity :
    AppCompatActivity(),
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

    private val preferencesManager = PreferencesManager.getInstance()

    private val flavorConfig: FlavorConfigInterface = FlavorConfig

    private var bookPlayerFragment: MediaPlayerFragment? = null

    private fun addAndLeaveNoteCustomBookmarkDialogOption(
        currentBook: Book,
        bookTotalDuration: Int,
        bookmarkSeconds: Int
    ) {
        navigateTo(NavigationRoute.AddBookmark(currentBook, bookTotalDuration, bookmarkSeconds))
    }

    /**
     * Show bookmark options dialog (create bookmark / view bookmarks)
     */
    private fun showBookmarkOptionsDialog() {
        // Prefer the book held by the open player fragment and fall back to the controller's
        // playing book, so the dialog works even when the fragment is not attached.
        val currentBook: Book? = bookPlayerFragment?.getBook() ?: MediaPlayerController.getPlayingBook()
        if (currentBook == null) {
            return
        }

        // Samples cannot take bookmarks, so the user gets an apology alert and no options dialog.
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
        // When the player is not in a playable state, both values stay 0 and the check below ends
        // the method.
        if (MediaPlayerController.isInPlayableState()) {
            bookmarkSeconds = MediaPlayerController.getCurrentPositionSeconds()
            bookTotalDuration = MediaPlayerController.getDurationSeconds()
        }

        // A position under one second covers both a non-playable player and playback at the very
        // start, where a bookmark would be meaningless.
        if (bookmarkSeconds < 1) {
            return
        }

        val dialogOptionsArray: Array<CharSequence>
        // Read once, so the item list, the title and the click handling all agree even if
        // connectivity changes while the dialog is open.
        val isNetworkAvailable = ConnectionHelper.isNetworkAvailable()

        // Offline list: index 0 is View and index 1 is Cancel. The click handler relies on this
        // order.
        if (!isNetworkAvailable) {
            dialogOptionsArray = arrayOf(
                getString(R.string.view_bookmarks_and_notes),
                getString(R.string.cancel)
            )
        } else {
            // Online list: 0 adds and continues, 1 adds with a note, 2 views, 3 cancels. The click
            // handler relies on this order.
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
            titleTextView.text = resources.getString(R.string.add_bookmark_at) + " " + TimeConstants.secondsToHMS(
                bookmarkSeconds, true
            ) + "?"
        } else {
            titleTextView.text = getString(R.string.bookmarks_and_notes)
        }

        builder.setCustomTitle(titleTextView)
            .setItems(dialogOptionsArray) { dialog, which ->
                when (which) {
                    // Index 0 means Add online but View offline, so the same index is split on the
                    // captured network state.
                    0 -> {
                        if (isNetworkAvailable) {
                            EventTracker.getInstance()
                                .logCrashlytics(CrashlyticsLog.AddedBookmark(currentBook.title))
                            addAndContinueCustomBookmarkDialogOption(currentBook, bookmarkSeconds)
                        } else {
                            viewCustomBookmarkDialogOption(currentBook)
                        }
                    }

                    // Offline, index 1 is Cancel, so nothing happens beyond the dismiss below.
                    1 -> if (isNetworkAvailable) {
                        EventTracker.getInstance()
                            .logCrashlytics(CrashlyticsLog.AddedBookmark(currentBook.title))
                        addAndLeaveNoteCustomBookmarkDialogOption(
                            currentBook, bookTotalDuration, bookmarkSeconds
                        )
                    }

                    2 -> viewCustomBookmarkDialogOption(currentBook)
                }
                // Runs for every index, including Cancel, which has no branch of its own.
                dialog.dismiss()
            }

        val customBookmarkDialog = builder.create()
        // Showing a dialog on a finishing activity can fail with a window token error, so it is
        // skipped then.
        if (!isFinishing) {
            customBookmarkDialog.show()
        }
    }

    private fun viewCustomBookmarkDialogOption(currentBook: Book) {
        navigateTo(NavigationRoute.ViewBookmarks(currentBook))
    }

    private fun displaySampleCompleteDialog(book: Book) {
        if (MediaPlayerController.isSample()) {
            // Checked in order. A guest with billing gets Sign Up. A logged-in user with no
            // subscription, zero credits and no free trial gets Upgrade.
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
                // Users who can already listen go straight to the full book.
                displaySampleDialog(MediaPlayerController.getMostRecentBook())
            }
        } else if (!MediaPlayerFragment.isUserSeeking()) {
            // A non-sample book closes the player, except while the user is dragging the seek
            // position.
            closePlayer()
        }
    }

    fun displaySubscribeNowDialog(title: String, isUpgrade: Boolean = false) {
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
        // Unlimited customers who already hold more than one book are blocked from starting a book
        // that is not in their books.
        if (AudiobooksApp.getInstance().isUnlimitedCustomerOldABC && YourBookHelper.getInstance().bookCount > 1 && !YourBookHelper.getInstance()
                .isInYourBooks(book)
        ) {
            Alerts.displayError(getString(R.string.unlimited_limit_message))
        } else {
            // Bookmarks five seconds before the end of the loaded duration. For example, a
            // duration of 300 seconds gives a bookmark at 295.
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
                override fun onNarrationSpeedUpdated(value: Float) {
                    EventTracker.getInstance()
                        .logCrashlytics(CrashlyticsLog.SetNarrationSpeed(value.toString()))
                    // With no player service the speed is not applied now, but it is still saved
                    // and logged below.
                    if (com.lanvedex.mediaplayer.services.MediaPlayerService.getInstance() != null) {
                        com.lanvedex.mediaplayer.services.MediaPlayerService.getInstance()
                            .changePlaybackSpeed(value, true)
                    }
                    // The key appends the most recent book to the prefix, so each book keeps its
                    // own speed.
                    preferencesManager.setFloatPreference(
                        "PLAYBACKSPEED" + MediaPlayerController.getMostRecentBook(),
                        value
                    )
                    AudioBooksEventsHandler.FireAppEvent(
                        "narrationSpeedChange" + value + "x"
                    )
                    bookPlayerFragment?.setSpeedUI(value)
                }

                // Applies the speed with false and saves nothing, unlike onNarrationSpeedUpdated,
                // which passes true and persists.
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
        // Item order must match the minutes array in the click handler: Cancel, 15, 30, 45, 60,
        // 90, then end of track.
        val sleepTimes = mutableListOf<CharSequence>()

        sleepTimes.add(getString(R.string.cancel))
        sleepTimes.add("15 " + getString(R.string.minutes))
        sleepTimes.add("30 " + getString(R.string.minutes))
        sleepTimes.add("45 " + getString(R.string.minutes))
        sleepTimes.add("60 " + getString(R.string.minutes))
        sleepTimes.add("90 " + getString(R.string.minutes))

        // end-of-track option only for books with tracks
        if (MediaPlayerController.getInstance().trackList.size > 0) {
            // Added only when a track list exists, so index 6 (the -1 entry) can only be picked
            // then.
            sleepTimes.add(getString(R.string.end_of_track))
        }

        val finalArray = sleepTimes.toTypedArray()
        val builder = AlertDialog.Builder(this)

        builder.setTitle(getString(R.string.set_sleep_timer))

        builder.setItems(finalArray) { _, selectedItem ->
            val minutes = intArrayOf(0, 15, 30, 45, 60, 90, -1)[selectedItem]

            EventTracker.getInstance()
                .logCrashlytics(CrashlyticsLog.SetSleepTimer(minutes.toString()))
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
                if (minutes == 0) {
                    // The toast appears only if a timer was actually running. Otherwise Cancel
                    // just closes the list.
                    if (MediaPlayerController.getInstance().isSleepTimerOn) {
                        MediaPlayerController.getInstance().cancelSleepTimer()

                        Toast.makeText(
                            this@MainActivity,
                            getString(R.string.sleep_timer_cancelled),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    // Stops any end-of-track timer so it cannot fire alongside the new minute
                    // timer.
                    MediaPlayerController.getInstance().cancelEndOfTrackTimer()
                    EventTracker.getInstance().sendSleepTimerSetEvent(minutes)
                    // Stored in milliseconds. For example, 45 minutes becomes 45 × 60000 =
                    // 2,700,000.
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
}
