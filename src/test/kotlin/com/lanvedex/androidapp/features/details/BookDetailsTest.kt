package com.lanvedex.androidapp.features.details

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.R
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.androidapp.core.navigation.NavigationRouteFragmentFactory
import com.lanvedex.androidapp.views.BookDetailsView
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.ui.BookDetailsUIModel
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.views.MyReviewPanel
import com.lanvedex.base.views.StarRatingPanel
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/**
 * The book details, reviews and write-review screens, opened through the app's route factory in a
 * plain activity (MainActivity does not compile yet), against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AudiobooksApp::class)
class BookDetailsTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { StandIn.start() }
        @JvmStatic @AfterClass fun down() { StandIn.stop() }

        /** Runs the main Looper, with the clock, until [done] holds. */
        fun settle(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 15_000
            while (!done()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(10)
            }
        }
    }

    class Host : AppCompatActivity() {
        val containerId = View.generateViewId()

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            ContextHolder.activity = this
            setContentView(FrameLayout(this).apply { id = containerId })
        }

        fun open(route: NavigationRoute): Fragment {
            val fragment = NavigationRouteFragmentFactory.create(route)
            supportFragmentManager.beginTransaction().replace(containerId, fragment).addToBackStack(null).commit()
            settle { fragment.view != null }
            return fragment
        }
    }

    private lateinit var host: Host

    @Before
    fun setUp() {
        if (CookieHandler.getDefault() == null) CookieHandler.setDefault(CookieManager())
        (CookieHandler.getDefault() as CookieManager).cookieStore.removeAll()
        host = Robolectric.buildActivity(Host::class.java).setup().get()
    }

    /** The server's own answer, asked directly (with the session cookie, when there is one). */
    private fun server(path: String, vararg params: Pair<String, Any>): JSONObject {
        val connection = URL(StandIn.baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { out ->
            out.write(params.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v.toString(), "UTF-8") }.toByteArray())
        }
        return JSONObject(connection.inputStream.bufferedReader().readText())
    }

    private fun logIn() {
        val account = server("authenticate/login", "email" to "ada@example.test", "password" to "lantern42").getJSONObject("data")
        PreferencesManager.getInstance().setStringPreference("customerId", account.getString("customerId"))
    }

    private fun book(id: Int) = Book(server("book/data/$id").getJSONObject("data"))

    private fun openDetails(link: String): BookDetailsView {
        val fragment = host.open(NavigationRoute.BookDetails(BookDetailsUIModel(link)))
        val view = fragment.requireView().findViewById<ViewGroup>(com.lanvedex.androidapp.app.R.id.book_details_container)!!.getChildAt(0) as BookDetailsView
        settle { view.book != null && view.binding.title.text.isNotBlank() }
        return view
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun savedIds(): List<Int> {
        val books = server("booklist/saved", "numberOfBooks" to 50).getJSONObject("data").optJSONObject("books") ?: return emptyList()
        return books.keys().asSequence().map { books.getJSONObject(it).getInt("id") }.toList()
    }

    private fun tapStar(panel: StarRatingPanel, stars: Int) {
        val star = panel.findViewById<View>(
            listOf(R.id.img_rating_1, R.id.img_rating_2, R.id.img_rating_3, R.id.img_rating_4, R.id.img_rating_5)[stars - 1])!!
        if (star.hasOnClickListeners()) star.performClick()
        else { panel.rating = stars.toFloat(); panel.onRatingClicked?.onClick() }
    }

    @Test
    fun aBookOpenedByItsLinkShowsTheServersTitleAuthorAndRating() {
        val expected = server("book/data/101").getJSONObject("data")
        val view = openDetails("book/data/101")

        assertTrue(view.binding.title.text.toString(), view.binding.title.text.endsWith(expected.getString("title")))
        assertTrue(texts(view.binding.authorsLayout).joinToString("").contains(expected.getString("author")))
        assertEquals(expected.getDouble("rating").toFloat().toString(), view.binding.ratingTitleText.text.toString())
    }

    @Test
    fun saveThenUnsaveChangesTheServersSavedList() {
        logIn()
        assertTrue(103 !in savedIds())
        val view = openDetails("book/data/103")

        view.binding.wishlistButtonLayout.performClick()
        settle { 103 in savedIds() }
        view.binding.wishlistButtonLayout.performClick()
        settle { 103 !in savedIds() }
        assertEquals(listOf(102, 116), savedIds().sorted())
    }

    @Test
    fun aRatingReachesTheServer() {
        logIn()
        val view = openDetails("book/data/104")
        fun myRating() = server("book/data/104").getJSONObject("data").optInt("myBookRating")
        assertEquals(0, myRating())

        tapStar(view.binding.ratingBig, 4)
        settle { myRating() == 4 }
    }

    @Test
    fun aWrittenReviewAppearsInTheBooksReviews() {
        logIn()
        val writeScreen = host.open(NavigationRoute.AddBookReview(book(103), 0, 0))
        val write = writeScreen.requireView()
        tapStar(write.findViewById<StarRatingPanel>(com.lanvedex.androidapp.app.R.id.book_rating_big)!!, 5)
        write.findViewById<TextView>(com.lanvedex.androidapp.app.R.id.review_edittext)!!.text = "A ledger worth reading twice."
        write.findViewById<View>(com.lanvedex.androidapp.app.R.id.submit_button)!!.performClick()
        settle { !writeScreen.isAdded }
        assertEquals(1, server("book/reviews/103").getJSONObject("data").getInt("totalReviews"))

        val reviews = host.open(NavigationRoute.BookReviews(book(103))).requireView()
        settle { texts(reviews).contains("A ledger worth reading twice.") }
        assertTrue(texts(reviews).contains("Reviews of A Ledger of Small Lies"))
    }

    @Test
    fun flaggingAReviewWhileLoggedOutAsksToLogIn() {
        val view = openDetails("book/data/101")
        view.loadReviews()
        val reviews = view.binding.customerReviewsContainerActual
        settle { reviews.childCount > 0 }
        val panel = reviews.getChildAt(0) as MyReviewPanel
        val report = panel.findViewById<View>(R.id.image_contextual)!!
        if (report.visibility == View.VISIBLE && report.hasOnClickListeners()) report.performClick()
        else view.onReportClicked(panel.tag as String, "")

        fun press(text: String) {
            settle { ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialogRoot = ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup
            fun find(v: View): Button? = if (v is Button && v.text.toString().startsWith(text)) v
                else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            (find(dialogRoot) ?: error("no $text in ${texts(dialogRoot)}")).performClick()
        }
        press(host.getString(R.string.content_action_report, "content").take(6))
        press(host.getString(R.string.yes))

        val mustLogIn = host.getString(com.lanvedex.androidapp.app.R.string.library_must_login)
        settle { ShadowToast.getTextOfLatestToast() == mustLogIn }
    }
}
