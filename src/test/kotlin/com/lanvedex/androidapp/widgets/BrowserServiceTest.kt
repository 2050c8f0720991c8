package com.lanvedex.androidapp.widgets

import android.app.Application
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.media.BrowseResult
import androidx.test.core.app.ApplicationProvider
import com.lanvedex.androidapp.helpers.YourBookHelper
import com.lanvedex.androidapp.services.AudiobooksBrowserService
import com.lanvedex.base.model.Book
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.mediaplayer.services.MediaPlayerService
import com.lanvedex.mediaplayer.utils.MediaPlayerController
import com.lanvedex.mediaplayer.utils.MediaSessionManager
import com.lanvedex.testing.App
import com.lanvedex.testing.StandIn
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** The car's browse tree, as a signed-in member's car head unit asks AudiobooksBrowserService for it. */
@RunWith(RobolectricTestRunner::class)
class BrowserServiceTest {

    companion object {
        @JvmStatic @BeforeClass fun up() { StandIn.start() }
        @JvmStatic @AfterClass fun down() { StandIn.stop() }
    }

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var controller: ServiceController<AudiobooksBrowserService>
    /**
     * Reads the controller on each access, so it is only usable once setUp has assigned the
     * controller.
     */
    private val service get() = controller.get()

    /**
     * Returns the child objects ordered by their keys as strings, so keys "0002" and "0001" yield
     * the "0001" object first, and "10" would sort before "9".
     */
    private fun JSONObject.sorted() = keys().asSequence().sorted().map { getJSONObject(it) }.toList()

    /** Books on the device and a player service bound to a test's own application outlive it; none is left here. */
    private fun clear() {
        // Walks a snapshot made by toList, so each removeBook does not change the list that is
        // being iterated.
        YourBookHelper.getInstance().yourBookList.toList().forEach { YourBookHelper.getInstance().removeBook(it) }
        MediaPlayerController.stopIfPlaying(false)
        // The safe call makes this a no-op when no player service instance exists.
        MediaPlayerService.getInstance()?.onDestroy()
    }

    @After
    fun tearDown() {
        controller.destroy()
        clear()
    }

    @Before
    fun setUp() {
        // clear runs here as well as in tearDown, so a test starts empty even after one that
        // failed before its teardown finished.
        App.reset()
        clear()
        App.signIn("ada@example.test", "lantern42")
        // The waiter sets this captured flag, and awaitMain polls the main looper until it is set,
        // so the splash categories are stored before the service reads them.
        var answered = false
        APIRequest.connect(APIRequests.V2_STARTUP).fire(object : APIWaiter {
            override fun executionCompleted(requestType: String, result: JSONObject, isCached: Boolean, tag: String) {
                PreferencesManager.getInstance().updatePreferencesFromStartupCall(result)
                answered = true
            }
        })
        StandIn.awaitMain { answered }
        // This single device book is what CAT_MyBooks must list as BOOK_101.
        YourBookHelper.getInstance().addBook(Book(JSONObject("""{"id":101,"title":"The Lantern at Gull Point","coverUrl":"${StandIn.baseUrl}covers/101.png"}""")))
        controller = Robolectric.buildService(AudiobooksBrowserService::class.java).create()
        // The client package passed is the car projection app's; the !! makes a null root fail the
        // test outright.
        assertEquals("ROOT", service.onGetRoot("com.google.android.projection.gearhead", 0, null)!!.rootId)
    }

    /**
     * onLoadChildren may send its result later, after a network answer, so the helper waits until
     * onResultSent has filled items before reading them.
     */
    private fun children(parentId: String): List<MediaItem> {
        val result = BrowseResult()
        service.onLoadChildren(parentId, result)
        StandIn.awaitMain { result.items != null }
        return result.items!!
    }

    /** The session's own side (Robolectric's session service drops controller calls and answers none). */
    private fun sessionImpl(): Any = MediaSessionCompat::class.java.getDeclaredField("mImpl").apply { isAccessible = true }.get(MediaSessionManager.getInstance().mediaSession)

    /** The session's callback, where the car's transport controls land. */
    private fun sessionCallback(): MediaSessionCompat.Callback =
        sessionImpl().let { it.javaClass.getMethod("getCallback").apply { isAccessible = true }.invoke(it) as MediaSessionCompat.Callback }

    /** What the session shows the car of the book playing. */
    private fun sessionMetadata(): MediaMetadataCompat? = Class.forName(MediaSessionCompat::class.java.name + "\$MediaSessionImplApi21").getDeclaredField("mMetadata").apply { isAccessible = true }.get(sessionImpl()) as MediaMetadataCompat?

    @Test
    fun rootListsBooksOnDevicePurchasedBooksAndCategories() {
        // The expected root is the two fixed nodes followed by CAT_<categoryId> for each splash
        // category in key order.
        val categories = App.server("authenticate/startupExternalDevice").getJSONObject("data").getJSONObject("splashCategories").sorted()
        assertEquals(listOf("CAT_MyBooks", "CAT_MyLibrary") + categories.map { "CAT_" + it.getInt("categoryId") }, children("ROOT").map { it.mediaId })
        assertEquals(listOf("BOOK_101"), children("CAT_MyBooks").map { it.mediaId })
        YourBookHelper.getInstance().addBook(Book(JSONObject("""{"id":102,"title":"Saltmarsh","coverUrl":"${StandIn.baseUrl}covers/102.png"}""")))
        // The removed Book carries only an id, so this step relies on removeBook matching on that
        // id alone.
        YourBookHelper.getInstance().removeBook(Book(JSONObject("""{"id":101}""")))
        // Idles the main looper so the list change reaches the service before the next load.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf("BOOK_102"), children("CAT_MyBooks").map { it.mediaId })
        // The library node is expected to hold the server's library answer for 50 books, in key
        // order.
        val purchased = App.server("booklist/library", "numberOfBooks" to 50).getJSONObject("data").getJSONObject("books").sorted()
        assertEquals(purchased.map { "BOOK_" + it.getInt("id") }, children("CAT_MyLibrary").map { it.mediaId })
    }

    @Test
    fun categoryListsItsSubcategoriesAndTheirBooks() {
        val category = App.server("authenticate/startupExternalDevice").getJSONObject("data").getJSONObject("splashCategories").sorted()[0]
        val expected = category.getJSONObject("subCategories").sorted()
        // ROOT is loaded first, as a car does, before a category below it is opened.
        children("ROOT")
        val subcategories = children("CAT_" + category.getInt("categoryId"))
        assertEquals(expected.map { "CAT_" + it.getInt("categoryId") }, subcategories.map { it.mediaId })
        assertTrue(subcategories.all { it.isBrowsable })
        // The subcategory's books are expected to match the server's 10-book page, in key order,
        // by id and title.
        val books = App.server("booklist/category/" + expected[0].getInt("categoryId"), "numberOfBooks" to 10).getJSONObject("data").getJSONObject("books").sorted()
        val items = children(subcategories[0].mediaId!!)
        assertEquals(books.map { "BOOK_" + it.getInt("id") }, items.map { it.mediaId })
        assertEquals(books.map { it.getString("title") }, items.map { it.description.title.toString() })
        assertTrue(items.all { it.isPlayable })
    }

    /** On mobile data (Robolectric's default network) a book streams only when the member allows it. */
    @Test
    fun bookItemPlaysThroughTheMediaSession() {
        // Every data source reports 600 000 ms of audio and no preparation delay, so playback can
        // start at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        // Takes the first root child whose id starts with CAT_1. This matches CAT_1 and also ids
        // such as CAT_12.
        val category = children("ROOT").first { it.mediaId!!.startsWith("CAT_1") }
        val book = children(children(category.mediaId!!)[0].mediaId!!)[0]
        sessionCallback().onPlayFromMediaId(book.mediaId, null)
        // Without permission to stream on mobile data, the first play request starts no player
        // service.
        assertNull(shadowOf(app).peekNextStartedService())
        PreferencesManager.getInstance().setBooleanPreference("audiobooksStreamCellular", true)
        sessionCallback().onPlayFromMediaId(book.mediaId, null)
        // On each pass, any MediaPlayerService intent the app has queued is built and started, and
        // the pass ends once the player reports that it is playing.
        App.settle({ MediaPlayerService.getMediaPlayerState() }) {
            shadowOf(app).nextStartedService?.let { Robolectric.buildService(MediaPlayerService::class.java, it).create().startCommand(0, 1) }
            MediaPlayerService.isPlaying()
        }
        assertEquals(book.mediaId, "BOOK_" + MediaPlayerService.getBook().id)
        // The car shows the playing book on the active session.
        assertTrue(MediaSessionManager.getInstance().mediaSession.isActive)
        // Metadata reaches the session after playback starts, so this waits until the session's
        // title equals the browsed item's title.
        App.settle({ sessionMetadata()?.description?.title }) { sessionMetadata()?.description?.title == book.description.title }
    }
}
