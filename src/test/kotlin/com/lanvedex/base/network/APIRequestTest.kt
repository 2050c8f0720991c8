package com.lanvedex.base.network

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.repository.model.CategoryBooklist
import com.lanvedex.base.viewmodel.CarouselViewModel
import com.lanvedex.stubserver.StandInServer
import com.lanvedex.testing.StandIn
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONObject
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

/**
 * APIRequest through APIVolleyRequest to the stand-in server, as the app's callers use it. A plain
 * Application keeps the app's own start-up calls out of these requests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class APIRequestTest {

    companion object {
        @JvmStatic @BeforeClass fun up() { StandIn.start() }
        @JvmStatic @AfterClass fun down() { StandIn.stop() }
    }

    /** Records what APIRequest hands its waiter. */
    private class Recorder : APIWaiter {
        var result: JSONObject? = null
        var isCached: Boolean? = null
        var errorCode: Int? = null
        /**
         * Waiters are polled on this, so a request that answers neither way keeps the test
         * waiting.
         */
        val done get() = result != null || errorCode != null

        override fun executionCompleted(requestType: String, result: JSONObject, isCached: Boolean, tag: String) {
            this.result = result
            this.isCached = isCached
        }

        override fun executionError(requestType: String, errorCode: Int) {
            this.errorCode = errorCode
        }
    }

    @Before
    fun setUp() {
        ContextHolder.application = ApplicationProvider.getApplicationContext()
        // A set-up activity is also placed in ContextHolder before each request.
        ContextHolder.activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun categoryRequest(categoryId: Int) = APIRequest.connect(APIRequests.V2_BOOKS_IN_CATEGORY)
        .addToUri("/$categoryId")
        .withPostParameters(arrayListOf<NameValuePair>(BasicNameValuePair("numberOfBooks", "50")))

    @Test
    fun bookListIsParsedIntoBooksInTheServersKeyOrder() {
        val waiter = Recorder()
        categoryRequest(1).fire(waiter)
        StandIn.awaitMain { waiter.done }

        val books = waiter.result!!.getJSONObject("data").getJSONObject("books")
        // The server's key order, with keys sorted as strings, which the parser must reproduce.
        val idsInKeyOrder = books.keys().asSequence().sorted().map { books.getJSONObject(it).getInt("id") }.toList()
        val parsed = CategoryBooklist(waiter.result).bookList.map { it.id }
        // More than one book is needed, or the order comparison proves nothing.
        assertTrue(parsed.size > 1)
        assertEquals(idsInKeyOrder, parsed)
    }

    @Test
    fun failureEnvelopeReachesTheWaitersErrorPathWithItsMessage() {
        val bundle = Bundle().apply {
            putSerializable(CarouselViewModel.KEY_REQUEST, APIRequests.V2_BOOKS_IN_CATEGORY)
            putInt(CarouselViewModel.KEY_CATEGORY_ID, 9999)
        }
        val viewModel = CarouselViewModel(bundle)
        StandIn.awaitMain { viewModel.loadStatus.value != CarouselViewModel.Status.LOADING }

        // The view model must map that envelope to SERIES_NOT_FOUND and keep the server's message.
        assertEquals(CarouselViewModel.Status.SERIES_NOT_FOUND, viewModel.loadStatus.value)
        assertEquals("Sorry, no books were found.", viewModel.errorMessage)
    }

    @Test
    fun cachedResponseIsServedOnANetworkError() {
        // A server of its own, stopped halfway, so the same URL fails the second time.
        val server = StandInServer.start(0)
        // Points the API at the private server; the finally block points it back at the shared one
        // even when an assertion fails.
        NetworkConstants.setApiBaseUrl(server.baseUrl())
        try {
            val first = Recorder()
            categoryRequest(2).setCacheBehaviour(APIRequest.CacheBehaviour.USE_CACHE_ON_ERROR).fire(first)
            StandIn.awaitMain { first.done }
            // The server stops only after the first answer has arrived, so that answer is stored
            // in the cache.
            server.stop()

            val second = Recorder()
            categoryRequest(2).setCacheBehaviour(APIRequest.CacheBehaviour.USE_CACHE_ON_ERROR).fire(second)
            StandIn.awaitMain { second.done }

            // The first answer came from the network; the second, which failed, got the cached
            // copy with identical data.
            assertEquals(false, first.isCached)
            assertEquals(true, second.isCached)
            assertEquals(first.result!!.getJSONObject("data").toString(), second.result!!.getJSONObject("data").toString())
        } finally {
            NetworkConstants.setApiBaseUrl(StandIn.baseUrl)
        }
    }

    @Test
    fun requestCancelledByItsTagNeverReachesItsWaiter() {
        val cancelled = Recorder()
        categoryRequest(1).setTag("cancel_me").fire(cancelled)
        APIRequest.cancelRequests("cancel_me")

        val other = Recorder()
        categoryRequest(3).setTag("keep_me").fire(other)
        StandIn.awaitMain { other.done }
        // Waits, then idles the main looper, so any late callback for the cancelled request would
        // have been delivered before the check.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(other.result != null)
        assertFalse(cancelled.done)
    }
}
