package com.lanvedex.androidapp.widgets

import android.app.Application
import android.support.v4.media.MediaBrowserCompat.MediaItem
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
import com.lanvedex.mediaplayer.utils.MediaSessionManager
import com.lanvedex.testing.StandIn
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The car's browse tree, as a signed-in member's car head unit asks AudiobooksBrowserService for it. */
@RunWith(RobolectricTestRunner::class)
class BrowserServiceTest {

    companion object {
        @JvmStatic @BeforeClass fun up() { StandIn.start() }
        @JvmStatic @AfterClass fun down() { StandIn.stop() }
    }

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var service: AudiobooksBrowserService

    private fun server(path: String, vararg params: Pair<String, Any>): JSONObject {
        val connection = URL(StandIn.baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(params.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode("$v", "UTF-8") }.toByteArray()) }
        return JSONObject(connection.inputStream.bufferedReader().readText())
    }

    private fun JSONObject.sorted() = keys().asSequence().sorted().map { getJSONObject(it) }.toList()

    @Before
    fun setUp() {
        server("authenticate/login", "email" to "ada@example.test", "password" to "lantern42")
        var answered = false
        APIRequest.connect(APIRequests.V2_STARTUP).fire(object : APIWaiter {
            override fun executionCompleted(requestType: String, result: JSONObject, isCached: Boolean, tag: String) {
                PreferencesManager.getInstance().updatePreferencesFromStartupCall(result)
                answered = true
            }
        })
        StandIn.awaitMain { answered }
        YourBookHelper.getInstance().addBook(Book(JSONObject("""{"id":101,"title":"The Lantern at Gull Point","coverUrl":"${StandIn.baseUrl}covers/101.png"}""")))
        service = Robolectric.buildService(AudiobooksBrowserService::class.java).create().get()
        assertEquals("ROOT", service.onGetRoot("com.google.android.projection.gearhead", 0, null)!!.rootId)
    }

    private fun children(parentId: String): List<MediaItem> {
        val result = BrowseResult()
        service.onLoadChildren(parentId, result)
        StandIn.awaitMain { result.items != null }
        return result.items!!
    }

    @Test
    fun rootListsBooksOnDevicePurchasedBooksAndCategories() {
        val categories = server("authenticate/startupExternalDevice").getJSONObject("data").getJSONObject("splashCategories").sorted()
        assertEquals(listOf("CAT_MyBooks", "CAT_MyLibrary") + categories.map { "CAT_" + it.getInt("categoryId") }, children("ROOT").map { it.mediaId })
        assertEquals(listOf("BOOK_101"), children("CAT_MyBooks").map { it.mediaId })
        val purchased = server("booklist/library", "numberOfBooks" to 50).getJSONObject("data").getJSONObject("books").sorted()
        assertEquals(purchased.map { "BOOK_" + it.getInt("id") }, children("CAT_MyLibrary").map { it.mediaId })
    }

    @Test
    fun categoryListsItsSubcategoriesAndTheirBooks() {
        val category = server("authenticate/startupExternalDevice").getJSONObject("data").getJSONObject("splashCategories").sorted()[0]
        val expected = category.getJSONObject("subCategories").sorted()
        children("ROOT")
        val subcategories = children("CAT_" + category.getInt("categoryId"))
        assertEquals(expected.map { "CAT_" + it.getInt("categoryId") }, subcategories.map { it.mediaId })
        assertTrue(subcategories.all { it.isBrowsable })
        val books = server("booklist/category/" + expected[0].getInt("categoryId"), "numberOfBooks" to 10).getJSONObject("data").getJSONObject("books").sorted()
        val items = children(subcategories[0].mediaId!!)
        assertEquals(books.map { "BOOK_" + it.getInt("id") }, items.map { it.mediaId })
        assertEquals(books.map { it.getString("title") }, items.map { it.description.title.toString() })
        assertTrue(items.all { it.isPlayable })
    }

}
