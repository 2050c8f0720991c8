/*
 * Checks both home-screen player widgets under Robolectric. setUp places one WidgetProvider and
 * one LargeWidgetProvider through the shadow AppWidgetManager, loads a book into
 * MediaPlayerService, runs the service from the intent that loadBook queued, and waits until it is
 * PAUSED. views() fetches each widget's current view by id, so after a broadcast it returns the
 * redrawn view, and playIcons reads the play button's drawable resource from those views. Tests
 * tap buttons and check the intents that are started, or drive the player and wait for the icons
 * to change. stopPlayer also runs before setUp, because the player service instance is static.
 */
package com.lanvedex.androidapp.widgets

import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.MainActivity
import com.lanvedex.androidapp.receivers.LargeWidgetProvider
import com.lanvedex.androidapp.receivers.WidgetProvider
import com.lanvedex.base.model.Book
import com.lanvedex.mediaplayer.model.MediaPlayerState
import com.lanvedex.mediaplayer.services.MediaPlayerService
import com.lanvedex.mediaplayer.utils.MediaPlayerController
import com.lanvedex.testing.App
import com.lanvedex.testing.StandIn
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** Both home-screen widgets, drawn through AppWidgetManager and redrawn by the broadcasts they handle. */
@RunWith(RobolectricTestRunner::class)
class WidgetProvidersTest {

    companion object {
        @JvmStatic @BeforeClass fun up() { StandIn.start() }
        @JvmStatic @AfterClass fun down() { StandIn.stop() }
    }

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The shadow manager both creates the widgets and hands back each one's current view.
     */
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    private lateinit var ids: List<Int>

    /**
     * Asks for the views on every call rather than caching them, because each redraw replaces the
     * view of a given id.
     */
    private fun views() = ids.map { widgets.getViewFor(it) }

    /** Shows the placed widgets on a home screen, where a finger reaches them. */
    private fun placeOnAHomeScreen() {
        val home = Robolectric.setupActivity(Activity::class.java)
        // A vertical LinearLayout inside a ScrollView holds every widget view, so the views are
        // laid out with a size and can take touches.
        home.setContentView(ScrollView(home).apply { addView(LinearLayout(home).apply { orientation = LinearLayout.VERTICAL; views().forEach { addView(it) } }) })
    }

    /**
     * createdFromResId gives the resource each drawable was made from, which the tests compare
     * with R.drawable ids.
     */
    private fun playIcons() = views().map { shadowOf(it.findViewById<ImageView>(R.id.play_button).drawable).createdFromResId }

    /** Places both widgets and loads a book of the stand-in server into the player (paused), as a play action does. */
    @Before
    fun setUp() {
        App.reset()
        // Stops any player left from an earlier test before new widgets are created.
        stopPlayer()
        ids = listOf(widgets.createWidget(WidgetProvider::class.java, R.layout.widget_player),
            widgets.createWidget(LargeWidgetProvider::class.java, R.layout.widget_player_large))
        // Each loaded data source reports 600 000 ms of audio and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        MediaPlayerService.loadBook(Book(JSONObject("""{"id":101,"title":"The Lantern at Gull Point","author":"Ada Quill",
            "durationInSeconds":31200,"coverUrl":"${StandIn.baseUrl}covers/101.png"}""")), true)
        // nextStartedService takes the intent queued by loadBook; startCommand(0, 1) runs
        // onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(MediaPlayerService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        StandIn.awaitMain { MediaPlayerService.getMediaPlayerState() == MediaPlayerState.PAUSED }
    }

    /** A player service left by a test broadcasts to that test's application, not to the next one's widgets. */
    @After
    fun stopPlayer() {
        MediaPlayerController.stopIfPlaying(false)
        // Destroys the live service instance, if there is one, so it stops broadcasting.
        MediaPlayerService.getInstance()?.onDestroy()
    }

    @Test
    fun showsTheCurrentBookAndItsButtonsStartThePlayer() {
        placeOnAHomeScreen()
        for (view in views()) {
            assertEquals("The Lantern at Gull Point", view.findViewById<TextView>(R.id.title).text.toString())
            assertEquals("Ada Quill", view.findViewById<TextView>(R.id.author).text.toString())
            for ((button, action) in listOf(R.id.play_button to "PLAY", R.id.skip_button to "SKIP_FORWARD", R.id.back_button to "SKIP_BACK")) {
                // Touches the view where it lies on the home screen.
                App.touch(view.findViewById(button))
                // nextStartedService removes the intent as it reads it, so each check sees only
                // the intent from the tap just made.
                val sent = shadowOf(app).nextStartedService
                assertEquals(MediaPlayerService::class.java.name, sent.component!!.className)
                assertEquals("com.lanvedex.androidapp.MediaPlayerService_$action", sent.action)
            }
        }
    }

    @Test
    fun playerStateBroadcastsRedrawThePlayButton() {
        // From PAUSED, a toggle plays, and a playing player shows the pause icon on both widgets;
        // the second toggle brings back the play icon.
        MediaPlayerService.togglePlay()
        StandIn.awaitMain { playIcons().all { it == R.drawable.pause } }
        MediaPlayerService.togglePlay()
        StandIn.awaitMain { playIcons().all { it == R.drawable.button_play_widget_light_1 } }
    }

    /** The stopped player's widgets show its last book, stopped. */
    @Test
    fun aStoppedPlayerLeavesItsLastBookWithThePlayIcon() {
        MediaPlayerService.togglePlay()
        StandIn.awaitMain { playIcons().all { it == R.drawable.pause } }
        // Stopping must redraw the play icon while the player panel and title stay as they were.
        MediaPlayerService.stopPlayer()
        StandIn.awaitMain { playIcons().all { it == R.drawable.button_play_widget_light_1 } }
        for (view in views()) {
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.player).visibility)
            assertEquals("The Lantern at Gull Point", view.findViewById<TextView>(R.id.title).text.toString())
        }
    }

    /** With two of a kind placed, a tap on either one's body, on a home screen, opens the app. */
    @Test
    fun eachPlacedWidgetsBodyOpensTheApp() {
        // Adds one more widget of each kind, so views() returns four views laid out together on
        // one screen.
        ids = ids + widgets.createWidget(WidgetProvider::class.java, R.layout.widget_player) +
            widgets.createWidget(LargeWidgetProvider::class.java, R.layout.widget_player_large)
        placeOnAHomeScreen()
        for (view in views()) {
            App.touch(view.findViewById(R.id.img_cover))
            // Each tap must start MainActivity; reading the started activity consumes it, so each
            // widget is checked on its own.
            assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        }
    }
}
