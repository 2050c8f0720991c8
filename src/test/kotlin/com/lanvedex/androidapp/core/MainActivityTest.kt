package com.lanvedex.androidapp.core

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.features.browse.genres.BrowseGenresFragment
import com.lanvedex.androidapp.features.details.BookDetailsFragment
import com.lanvedex.androidapp.features.home.featured.FeaturedFragment
import com.lanvedex.androidapp.features.iap.SubscriptionStepOneFragment
import com.lanvedex.androidapp.features.library.LibraryFragment
import com.lanvedex.androidapp.features.perks.PerksFragment
import com.lanvedex.androidapp.features.search.SearchFragment
import com.lanvedex.base.model.Book
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.network.APIVolleyRequest
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.testing.StandIn
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { StandIn.start() }
        @JvmStatic @AfterClass fun down() { StandIn.stop() }
    }

    /** The request queue installs the cookie store that keeps the login's session. */
    @Before fun signOut() {
        APIVolleyRequest.getRequestQueue()
        (CookieHandler.getDefault() as CookieManager).cookieStore.removeAll()
    }

    /** Runs the main looper in bounded steps (MainActivity reposts a 3 s task forever) until [done]. */
    private fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    }

    private fun server(path: String, vararg params: Pair<String, Any>): JSONObject {
        val connection = URL(StandIn.baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(params.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode("$v", "UTF-8") }.toByteArray()) }
        return JSONObject(connection.inputStream.bufferedReader().readText())
    }

    /** Launches MainActivity with [intent] (the launcher's by default) and waits past the splash. */
    private fun launch(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle { activity.bar.menu.size() > 0 && activity.getPrimaryFragment()?.view != null }
        return activity
    }

    private val MainActivity.bar get() = findViewById<BottomNavigationView>(R.id.bottomNavigationView)

    private fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://lanvedex.example/$path"))

    @Test
    fun theLauncherIntentStartsPastTheSplashWithTheStartupAnswer() {
        val activity = launch()
        assertEquals(0f, activity.findViewById<View>(R.id.splashViewLayout).alpha)
        assertNotNull(PreferencesManager.getInstance().getStringPreference("STRING_splashCategories"))
        assertEquals(View.VISIBLE, activity.bar.visibility)
    }

    /** Taps each tab of the bar and gives the root screen each one opened. */
    private fun MainActivity.tapEachTab(): Map<Int, Class<*>> = (0 until bar.menu.size()).associate { i ->
        val id = bar.menu.getItem(i).itemId
        bar.selectedItemId = id
        settle { getPrimaryFragment()?.view != null }
        id to getPrimaryFragment()!!.javaClass
    }

    @Test
    fun eachTabOpensItsRootScreenWhenLoggedIn() {
        server("authenticate/login", "email" to "bram@example.test", "password" to "quill-77")
        assertEquals(
            mapOf(R.id.navigation_my_library to LibraryFragment::class.java, R.id.navigation_browse to BrowseGenresFragment::class.java,
                R.id.navigation_home to FeaturedFragment::class.java, R.id.navigation_perks to PerksFragment::class.java,
                R.id.navigation_search to SearchFragment::class.java),
            launch().tapEachTab(),
        )
    }

    @Test
    fun aBookLinkOpensTheBook() {
        val activity = launch(link("book/105"))
        settle { activity.getPrimaryFragment() is BookDetailsFragment && activity.getPrimaryFragment()!!.view != null }
    }

    @Test
    fun anUnknownLinkLandsOnTheDefaultTab() {
        val activity = launch(link("nowhere/1"))
        assertEquals(R.id.navigation_home, activity.bar.selectedItemId)
        assertEquals(activity.getString(R.string.toast_could_not_process_link), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backClosesAnOpenContextMenuBeforeItPopsAScreen() {
        val activity = launch(link("book/105"))
        settle { activity.getPrimaryFragment() is BookDetailsFragment }
        val book = Book(server("book/data/105").getJSONObject("data"))
        activity.showContextMenuForBook(book, 0, null)
        val menu = activity.findViewById<View>(R.id.contextViewContainer)
        settle { menu.visibility == View.VISIBLE }
        activity.onBackPressedDispatcher.onBackPressed()
        settle { menu.visibility == View.GONE }
        assertTrue(activity.getPrimaryFragment() is BookDetailsFragment)
        activity.onBackPressedDispatcher.onBackPressed()
        settle { activity.getPrimaryFragment() !is BookDetailsFragment }
    }

}
