package com.lanvedex.mediaplayer

import android.app.Application
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.MainActivity
import com.lanvedex.androidapp.features.details.BookDetailsFragment
import com.lanvedex.androidapp.features.iap.SubscriptionStepTwoFragment
import com.lanvedex.androidapp.features.library.mynotes.ViewBookmarksFragment
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.Track
import com.lanvedex.base.utils.TimeConstants
import com.lanvedex.mediaplayer.adapters.TracksAdapter
import com.lanvedex.mediaplayer.fragments.MediaPlayerFragment
import com.lanvedex.mediaplayer.model.MediaPlayerState
import com.lanvedex.mediaplayer.services.MediaPlayerService
import com.lanvedex.mediaplayer.utils.MediaPlayerController
import com.lanvedex.testing.App
import com.lanvedex.testing.App.bar
import com.lanvedex.testing.App.launch
import com.lanvedex.testing.App.server
import com.lanvedex.testing.App.settle
import com.lanvedex.testing.App.signIn
import com.lanvedex.testing.App.texts
import com.lanvedex.testing.StandIn
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/**
 * The player as the app opens it: the start-up offer closed, a book's details, its play button, then the full player in MainActivity's
 * player sheet, against the stand-in server. Logged out, the server hands out the sample.
 */
@RunWith(RobolectricTestRunner::class)
class MediaPlayerPlaybackTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { StandIn.start() }
        @JvmStatic @AfterClass fun down() { StandIn.stop() }
    }

    private lateinit var activity: MainActivity
    /**
     * Stays null until play() has run a service; a later play() replaces it.
     */
    private var service: ServiceController<MediaPlayerService>? = null
    /**
     * Looks up the fragment tagged "MPF" on every access; requireView throws if that fragment has
     * no view yet.
     */
    private val player get() = (activity.supportFragmentManager.findFragmentByTag("MPF") as MediaPlayerFragment).requireView()

    @Before
    fun clean() {
        App.reset()
        // Tracks are 30 min long (stand-in server), so the audio is given two hours to hold several of them.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2 * 3600_000, 0) }
    }

    @After
    fun stop() {
        MediaPlayerController.getInstance().cancelSleepTimer()
        MediaPlayerController.stopIfPlaying(false)
        service?.destroy()
        // The guard covers tests that fail before any launch and leave activity unset.
        if (::activity.isInitialized) MediaPlayerService.removeOnPlayerStateChangeListener(activity)
    }

    /** Opens book [id]'s details (after launching the app and closing its start-up offer the first time) and taps play; the service the app starts is run. */
    private fun play(id: Int = 101) {
        // Only the first call launches the app; later calls reuse the activity, as the speed test
        // does over three books.
        if (!::activity.isInitialized) {
            activity = launch()
            if (activity.getPrimaryFragment() is SubscriptionStepTwoFragment) App.tap(activity.window.decorView, activity.getString(R.string.close))
            settle { activity.getPrimaryFragment().let { it != null && it !is SubscriptionStepTwoFragment } }
        }
        // The current screen is noted so the wait below holds out for a new details fragment, not
        // one left from an earlier play().
        val before = activity.getPrimaryFragment()
        activity.displayBookDetails(Book(server("book/data/$id").getJSONObject("data")))
        settle {
            val details = activity.getPrimaryFragment().takeIf { it is BookDetailsFragment && it !== before }
            // The play button gets its listener only after the details are bound, so tapping
            // earlier would do nothing.
            details?.view?.findViewById<View>(R.id.play_button_layout)?.hasOnClickListeners() == true
        }
        activity.getPrimaryFragment()!!.requireView().findViewById<View>(R.id.play_button_layout).performClick()
        // A tap may queue more than one service start, so each pass builds a service from any
        // intent waiting and stops once the requested book id is playing.
        settle {
            shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedService?.let {
                service = Robolectric.buildService(MediaPlayerService::class.java, it).create().startCommand(0, 1)
            }
            MediaPlayerService.isPlaying() && MediaPlayerController.getPlayingBook()?.id == id
        }
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.getPlayerBottomSheetState())
    }

    /**
     * Advances the paused main looper's clock by the given seconds and runs each task that falls
     * due, timers included.
     */
    private fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun tap(id: Int) = touch(player.findViewById(id))

    /**
     * Taps [view] where a finger would: scrolled into sight, it must show with a size inside its window, and the touch goes to the
     * window at its centre, so a view drawn over it would take the tap instead.
     */
    private fun touch(view: View) {
        // immediate=true scrolls any scrolling parents at once, so the view is in sight before it
        // is measured.
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        shadowOf(Looper.getMainLooper()).idle()
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val root = view.rootView
        assertTrue("$view at ${at.toList()} shown=${view.isShown}", view.isShown && view.width > 0 && view.height > 0 &&
            at[0] >= 0 && at[1] >= 0 && at[0] + view.width <= root.width && at[1] + view.height <= root.height)
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        // The events go to the root, so ordinary hit-testing decides which view takes them; the up
        // event follows 50 ms after the down event at the same point.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) // a list's row takes its click after the pressed state
    }

    /** Picks item [index] of the list dialog just shown. */
    private fun pick(index: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, index, 0)
        // Idles so the work posted by the item click runs.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun playStartsAndThePositionAdvances() {
        play()
        // Nobody is signed in, so the server hands out the sample.
        assertTrue(MediaPlayerController.isSample())
        val start = MediaPlayerController.getCurrentPosition()
        advance(5)
        // Five seconds of looper time must move the position by at least 4 000 ms, which leaves a
        // second of slack.
        assertTrue(MediaPlayerController.getCurrentPosition() >= start + 4000)
    }

    @Test
    fun theClosedPlayerShowsTheMiniPlayerAboveTheBottomBar() {
        play()
        activity.closePlayer()
        val sheet = activity.findViewById<View>(R.id.playerBottomSheet)
        settle { activity.getPlayerBottomSheetState() == BottomSheetBehavior.STATE_COLLAPSED }
        // Collapsed, the sheet must show exactly the mini player's height above the bottom bar.
        assertEquals(activity.bar.top, sheet.top + activity.resources.getDimensionPixelSize(R.dimen.mini_player_height))
        // The screen above ends where the mini player starts, so none of it lies under the mini player.
        val screen = activity.findViewById<View>(R.id.container)
        assertEquals(sheet.top, screen.bottom - screen.paddingBottom)
    }

    @Test
    fun aBookStoppedBeforeItsAudioAnswersStaysStopped() {
        // Signs in so that book 102 loads as a full book and not as a sample.
        signIn("bram@example.test", "quill-77")
        play(101)
        // Another book is loaded and stopped at once, as a new player stops the old one, before the server gives its audio.
        MediaPlayerService.loadBook(Book(server("book/data/102").getJSONObject("data")), false)
        MediaPlayerController.stopIfPlaying(false)
        val end = System.currentTimeMillis() + 1000
        // Waits one second of wall time so a late audio answer would already have arrived.
        settle { System.currentTimeMillis() > end }
        assertEquals(MediaPlayerState.STOPPED, MediaPlayerService.getMediaPlayerState())
        assertEquals(null, MediaPlayerService.getBook())
    }

    @Test
    fun thePlayButtonPausesAndResumes() {
        play()
        tap(R.id.button_play)
        assertEquals(MediaPlayerState.PAUSED, MediaPlayerService.getMediaPlayerState())
        val paused = MediaPlayerController.getCurrentPosition()
        advance(3)
        // While paused, three seconds of looper time must leave the position unchanged.
        assertEquals(paused, MediaPlayerController.getCurrentPosition())
        tap(R.id.button_play)
        assertTrue(MediaPlayerService.isPlaying())
    }

    @Test
    fun skipForwardAndBack() {
        play()
        // Plays for a minute first, so two skips back are not cut short at zero.
        advance(60)
        val before = MediaPlayerController.getCurrentPosition()
        tap(R.id.text_skip_forward)
        // The skip forward must move the position by at least 30 s.
        assertTrue(MediaPlayerController.getCurrentPosition() >= before + 30_000)
        tap(R.id.text_skip_back)
        tap(R.id.text_skip_back)
        val after = MediaPlayerController.getCurrentPosition()
        // Two skips back, after a forward skip of 30 s or more, must end at least 25 s before the
        // start; at 30 s a skip, the position lands near 30 s before it.
        assertTrue("$before -> $after", after <= before - 25_000)
    }

    @Test
    fun aSpeedChangeIsKeptForThatBook() {
        play(101)
        tap(R.id.player_speed_layout)
        // The speed picker is the first child of the dialog's content; its second child is the
        // SeekBar and its third is the confirm control.
        val picker = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (picker.getChildAt(1) as SeekBar).progress = 10
        picker.getChildAt(2).performClick()
        val speed = { player.findViewById<TextView>(R.id.player_speed_textview).text.toString() }
        assertEquals("1.5x", speed())
        play(102)
        // Book 102 opens at 1x; back on book 101, the saved 1.5x is shown again.
        assertEquals("1x", speed())
        play(101)
        assertEquals("1.5x", speed())
    }

    @Test
    fun theSleepTimerStopsPlayback() {
        play()
        tap(R.id.sleep_timer_linear_layout)
        pick(1) // 15 minutes
        // At 14 minutes playback must still run; 61 s later, at 15:01, it must have stopped with
        // the pause reason SLEEP.
        advance(14 * 60L)
        assertTrue(MediaPlayerService.isPlaying())
        advance(61)
        assertFalse(MediaPlayerService.isPlaying())
        assertEquals(MediaPlayerService.PauseReason.SLEEP, MediaPlayerService.getPauseReason())
    }

    @Test
    fun tappingAChapterSeeksToIt() {
        play()
        val list = player.findViewById<ListView>(R.id.tracks_listview)
        // Waits until the adapter holds more than two tracks.
        settle { (list.adapter?.count ?: 0) > 2 }
        // Opens the track list before a row is tapped.
        tap(R.id.track_info_layout)
        advance(1)
        // Children are indexed from the first visible row, so subtracting firstVisiblePosition
        // reaches the third track, index 2.
        touch(list.getChildAt(2 - list.firstVisiblePosition))
        val position = MediaPlayerController.getCurrentPosition()
        // With 30-minute tracks, index 2 starts at 3 600 000 ms; the 10 s window allows for
        // playback going on after the seek.
        assertTrue("position $position", position in 3600_000 until 3610_000)
        // The book's last half second still belongs to its last chapter.
        val tracks = list.adapter as TracksAdapter
        val last = tracks.getItem(tracks.count - 1) as Track
        // 200 ms before the end of the last track must still map to the last index, not past it.
        assertEquals(tracks.count - 1, tracks.findTrackNumberFromMPPosition(last.position + last.duration - 200))
    }

    @Test
    fun aSampleThatReachesItsEndShowsTheSampleCompleteDialog() {
        // The audio is only 10 s long, so 11 s of looper time plays it to completion.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) }
        play()
        advance(11)
        assertEquals(MediaPlayerState.PLAYBACK_COMPLETED, MediaPlayerService.getMediaPlayerState())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The dialog must contain the premium library title; the assertion message lists every
        // text it holds.
        assertTrue(texts(dialog.window!!.decorView).toString(), activity.getString(R.string.dialog_title_premium_library) in texts(dialog.window!!.decorView))
    }

    @Test
    fun aPublicNoteAddedFromThePlayerIsListedEditedAndDeleted() {
        // Signs in so that notes can be saved to the server.
        signIn("bram@example.test", "quill-77")
        play(101)
        tap(R.id.custom_bookmarks_button_layout)
        pick(1) // add and leave a note
        settle { activity.getPrimaryFragment()?.view?.findViewById<View>(R.id.submit_button) != null }
        val form = activity.getPrimaryFragment()!!.requireView()
        form.findViewById<EditText>(R.id.bookmark_comment).setText("Storm starts")
        touch(form.findViewById(R.id.public_switch))
        touch(form.findViewById(R.id.submit_button))
        // Reads the first bookmark of book "000101" from the server, or null when none is stored.
        val mark = { server("book/getcustombookmarks").optJSONObject("data")?.getJSONObject("000101")?.getJSONArray("bookmarks")?.getJSONObject(0) }
        settle { mark() != null }
        // Touching the switch made the note public, and the server stored it with isPublic 1.
        assertEquals(1, mark()!!.getInt("isPublic"))
        // Adding the note left the player, so it is opened again before the bookmarks menu is
        // used.
        activity.openPlayer()
        settle { activity.getPlayerBottomSheetState() == BottomSheetBehavior.STATE_EXPANDED }
        tap(R.id.custom_bookmarks_button_layout)
        pick(2) // view bookmarks and notes
        // Waits until the bookmarks fragment's view is a ListView with more than one row, so that
        // row 1 exists.
        settle { (activity.getPrimaryFragment() as? ViewBookmarksFragment)?.view.let { it is ListView && it.childCount > 1 } }
        val list = activity.getPrimaryFragment()!!.requireView() as ListView
        val row = { list.getChildAt(1) }
        // The row must show the note's time, formatted the way TimeConstants.secondsToHMS formats
        // it in words.
        assertTrue(texts(row()).toString(), TimeConstants.secondsToHMS(mark()!!.getInt("bookmarkSeconds"), true) in texts(row()))
        // An edited note shows at once and stays public.
        touch(row().findViewById(R.id.edit_button))
        val edit = ShadowDialog.getLatestDialog() as AlertDialog
        (edit.findViewById<ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText).setText("Storm ends")
        touch(edit.getButton(DialogInterface.BUTTON_POSITIVE))
        settle({ texts(row()) }) { "Storm ends" in texts(row()) }
        assertEquals(1, mark()!!.getInt("isPublic"))
        touch(row().findViewById(R.id.delete_button))
        // Deleting removes the note from the server, and only one row remains in the list.
        settle { mark() == null }
        assertEquals(1, list.adapter.count)
    }
}
