package com.lanvedex.mediaplayer

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.MainActivity
import com.lanvedex.androidapp.features.details.BookDetailsFragment
import com.lanvedex.androidapp.features.library.mynotes.ViewBookmarksFragment
import com.lanvedex.base.model.Book
import com.lanvedex.base.utils.TimeConstants
import com.lanvedex.mediaplayer.fragments.MediaPlayerFragment
import com.lanvedex.mediaplayer.model.MediaPlayerState
import com.lanvedex.mediaplayer.services.MediaPlayerService
import com.lanvedex.mediaplayer.utils.MediaPlayerController
import com.lanvedex.testing.App
import com.lanvedex.testing.App.bar
import com.lanvedex.testing.App.launch
import com.lanvedex.testing.App.link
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
 * The player as the app opens it: a book's link, the details screen's play button, then the full player in MainActivity's
 * player sheet, against the stand-in server. Logged out, the server hands out the sample.
 */
@RunWith(RobolectricTestRunner::class)
class MediaPlayerPlaybackTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { StandIn.start() }
        @JvmStatic @AfterClass fun down() { StandIn.stop() }
    }

    private lateinit var activity: MainActivity
    private var service: ServiceController<MediaPlayerService>? = null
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
        if (::activity.isInitialized) MediaPlayerService.removeOnPlayerStateChangeListener(activity)
    }

    /** Opens book [id]'s details (by its link the first time) and taps play; the service the app starts is run. */
    private fun play(id: Int = 101) {
        val before = if (::activity.isInitialized) activity.getPrimaryFragment() else null
        if (before != null) activity.displayBookDetails(Book(server("book/data/$id").getJSONObject("data")))
        else activity = launch(link("book/$id"))
        settle {
            val details = activity.getPrimaryFragment().takeIf { it is BookDetailsFragment && it !== before }
            details?.view?.findViewById<View>(R.id.play_button_layout)?.hasOnClickListeners() == true
        }
        activity.getPrimaryFragment()!!.requireView().findViewById<View>(R.id.play_button_layout).performClick()
        settle {
            shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedService?.let {
                service = Robolectric.buildService(MediaPlayerService::class.java, it).create().startCommand(0, 1)
            }
            MediaPlayerService.isPlaying() && MediaPlayerController.getPlayingBook()?.id == id
        }
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.getPlayerBottomSheetState())
    }

    private fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun tap(id: Int) = player.findViewById<View>(id).performClick().also { shadowOf(Looper.getMainLooper()).idle() }

    /** Picks item [index] of the list dialog just shown. */
    private fun pick(index: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, index, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun playStartsAndThePositionAdvances() {
        play()
        assertTrue(MediaPlayerController.isSample())
        val start = MediaPlayerController.getCurrentPosition()
        advance(5)
        assertTrue(MediaPlayerController.getCurrentPosition() >= start + 4000)
    }

    @Test
    fun theClosedPlayerShowsTheMiniPlayerAboveTheBottomBar() {
        play()
        activity.closePlayer()
        val sheet = activity.findViewById<View>(R.id.playerBottomSheet)
        settle { activity.getPlayerBottomSheetState() == BottomSheetBehavior.STATE_COLLAPSED }
        assertEquals(activity.bar.top, sheet.top + activity.resources.getDimensionPixelSize(R.dimen.mini_player_height))
    }

    @Test
    fun thePlayButtonPausesAndResumes() {
        play()
        tap(R.id.button_play)
        assertEquals(MediaPlayerState.PAUSED, MediaPlayerService.getMediaPlayerState())
        val paused = MediaPlayerController.getCurrentPosition()
        advance(3)
        assertEquals(paused, MediaPlayerController.getCurrentPosition())
        tap(R.id.button_play)
        assertTrue(MediaPlayerService.isPlaying())
    }

    @Test
    fun skipForwardAndBack() {
        play()
        advance(60)
        val before = MediaPlayerController.getCurrentPosition()
        tap(R.id.button_forward)
        assertTrue(MediaPlayerController.getCurrentPosition() >= before + 30_000)
        tap(R.id.button_back)
        tap(R.id.button_back)
        val after = MediaPlayerController.getCurrentPosition()
        assertTrue("$before -> $after", after <= before - 25_000)
    }

    @Test
    fun aSpeedChangeIsKeptForThatBook() {
        play(101)
        tap(R.id.player_speed_layout)
        val picker = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (picker.getChildAt(1) as SeekBar).progress = 10
        picker.getChildAt(2).performClick()
        val speed = { player.findViewById<TextView>(R.id.player_speed_textview).text.toString() }
        assertEquals("1.5x", speed())
        play(102)
        assertEquals("1x", speed())
        play(101)
        assertEquals("1.5x", speed())
    }

    @Test
    fun theSleepTimerStopsPlayback() {
        play()
        tap(R.id.sleep_timer_linear_layout)
        pick(1) // 15 minutes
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
        settle { (list.adapter?.count ?: 0) > 2 }
        list.performItemClick(list.adapter.getView(2, null, list), 2, 2)
        shadowOf(Looper.getMainLooper()).idle()
        val position = MediaPlayerController.getCurrentPosition()
        assertTrue("position $position", position in 3600_000 until 3610_000)
    }

    @Test
    fun aSampleThatReachesItsEndShowsTheSampleCompleteDialog() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) }
        play()
        advance(11)
        assertEquals(MediaPlayerState.PLAYBACK_COMPLETED, MediaPlayerService.getMediaPlayerState())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).toString(), activity.getString(R.string.dialog_title_premium_library) in texts(dialog.window!!.decorView))
    }

    @Test
    fun aBookmarkAddedFromThePlayerIsListedAndCanBeDeleted() {
        signIn("bram@example.test", "quill-77")
        play(101)
        tap(R.id.custom_bookmarks_button_layout)
        pick(0) // add and continue listening
        val marks = { server("book/getcustombookmarks").optJSONObject("data") }
        settle { marks() != null }
        val seconds = marks()!!.getJSONObject("000101").getJSONArray("bookmarks").getJSONObject(0).getInt("bookmarkSeconds")
        tap(R.id.custom_bookmarks_button_layout)
        pick(2) // view bookmarks and notes
        settle { (activity.getPrimaryFragment() as? ViewBookmarksFragment)?.view.let { it is ListView && it.childCount > 1 } }
        val list = activity.getPrimaryFragment()!!.requireView() as ListView
        val row = list.getChildAt(1)
        assertTrue(TimeConstants.secondsToHMS(seconds, true) in texts(row))
        row.findViewById<View>(R.id.delete_button).performClick()
        settle { marks() == null }
        assertEquals(1, list.adapter.count)
    }
}
