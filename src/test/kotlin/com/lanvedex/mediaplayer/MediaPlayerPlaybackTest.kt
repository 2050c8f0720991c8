package com.lanvedex.mediaplayer

import android.app.Application
import android.os.Looper
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.model.Book
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.mediaplayer.fragments.MediaPlayerFragment
import com.lanvedex.mediaplayer.model.MediaPlayerState
import com.lanvedex.mediaplayer.services.MediaPlayerService
import com.lanvedex.mediaplayer.utils.MediaPlayerController
import com.lanvedex.testing.StandIn
import org.json.JSONObject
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
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/**
 * A book's play action (MediaPlayerController.playBook, as the library and MainActivity call it) with the full player
 * (MediaPlayerFragment) on screen, against the stand-in server. Not logged in, so the server hands out the sample.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaPlayerPlaybackTest {

    companion object {
        @JvmStatic @BeforeClass fun up() { StandIn.start() }
        @JvmStatic @AfterClass fun down() { StandIn.stop() }

        private const val AUDIO_MS = 2 * 3600_000
    }

    private val book = Book(JSONObject("""{"id":101,"title":"The Lantern at Gull Point","durationInSeconds":31200}"""))
    private lateinit var fragment: MediaPlayerFragment
    private var service: ServiceController<MediaPlayerService>? = null

    @Before
    fun setUp() {
        ContextHolder.application = ApplicationProvider.getApplicationContext()
        // Tracks are 30 min long (stand-in server), so the audio is given two hours to hold several of them.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(AUDIO_MS, 0) }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ContextHolder.activity = activity
        fragment = MediaPlayerFragment.newInstance(book)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    @After
    fun tearDown() {
        MediaPlayerController.getInstance().cancelSleepTimer()
        MediaPlayerController.stopIfPlaying(false)
        service?.destroy()
    }

    private fun play() {
        MediaPlayerController.getInstance().playBook(book)
        val started = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedService
        if (started != null) {
            service = Robolectric.buildService(MediaPlayerService::class.java, started).create().startCommand(0, 1)
        }
        StandIn.awaitMain { MediaPlayerService.isPlaying() }
    }

    private fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun playStartsAndThePositionAdvances() {
        play()
        assertTrue(MediaPlayerController.isSample())
        val start = MediaPlayerController.getCurrentPosition()
        advance(5)
        assertTrue(MediaPlayerController.getCurrentPosition() >= start + 4000)
        assertEquals(book, MediaPlayerController.getPlayingBook())
    }

    @Test
    fun thePlayButtonPausesAndResumes() {
        play()
        val button = fragment.requireView().findViewById<android.view.View>(R.id.button_play)!!
        button.performClick()
        assertEquals(MediaPlayerState.PAUSED, MediaPlayerService.getMediaPlayerState())
        val paused = MediaPlayerController.getCurrentPosition()
        advance(3)
        assertEquals(paused, MediaPlayerController.getCurrentPosition())
        button.performClick()
        assertTrue(MediaPlayerService.isPlaying())
    }

    @Test
    fun skipForwardAndBack() {
        play()
        advance(60)
        val before = MediaPlayerController.getCurrentPosition()
        MediaPlayerController.skipForward()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(MediaPlayerController.getCurrentPosition() >= before + 30_000)
        MediaPlayerController.skipBackward()
        MediaPlayerController.skipBackward()
        shadowOf(Looper.getMainLooper()).idle()
        val after = MediaPlayerController.getCurrentPosition()
        assertTrue("$before -> $after", after <= before - 25_000)
    }

    @Test
    fun theSleepTimerStopsPlayback() {
        play()
        PreferencesManager.getInstance().setIntPreference("sleepTimerDelayMillis", 15 * 60_000)
        MediaPlayerController.getInstance().setSleepTimer(false)
        advance(14 * 60L)
        assertTrue(MediaPlayerService.isPlaying())
        advance(61)
        assertFalse(MediaPlayerService.isPlaying())
        assertEquals(MediaPlayerService.PauseReason.SLEEP, MediaPlayerService.getPauseReason())
    }

    @Test
    fun tappingAChapterSeeksToIt() {
        play()
        val list = fragment.requireView().findViewById<ListView>(R.id.tracks_listview)!!
        StandIn.awaitMain { (list.adapter?.count ?: 0) > 2 }
        list.performItemClick(list.adapter.getView(2, null, list), 2, 2)
        shadowOf(Looper.getMainLooper()).idle()
        val position = MediaPlayerController.getCurrentPosition()
        assertTrue("position $position", position in 3600_000 until 3610_000)
    }

    @Test
    fun aSampleThatReachesItsEndCompletes() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) }
        play()
        advance(11)
        assertEquals(MediaPlayerState.PLAYBACK_COMPLETED, MediaPlayerService.getMediaPlayerState())
        assertTrue(MediaPlayerController.isSample())
    }
}
