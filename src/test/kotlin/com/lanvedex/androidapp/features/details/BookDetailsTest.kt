/*
 * Opens book details in MainActivity through a book link and checks ratings, the wishlist,
 * reviews, similar titles, series, abridgements and sharing against the server's answers for the
 * same book. open launches a new activity and stores it in the shared activity field, which shown,
 * press and the tests then read, so open must run before any of them. Review panels are found by
 * tags holding their review ids, and dialogs are driven by button label through press. The clean
 * step resets the app and empties BookReviewManager's reviewsInfo before every test.
 */
package com.lanvedex.androidapp.features.details

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.MainActivity
import com.lanvedex.androidapp.features.browse.books.BrowseBooksFragment
import com.lanvedex.androidapp.views.BookDetailsView
import com.lanvedex.base.network.NetworkConstants
import com.lanvedex.base.utils.BookReviewManager
import com.lanvedex.base.views.MyReviewPanel
import com.lanvedex.base.views.StarRatingPanel
import com.lanvedex.testing.App
import com.lanvedex.testing.App.launch
import com.lanvedex.testing.App.link
import com.lanvedex.testing.App.server
import com.lanvedex.testing.App.settle
import com.lanvedex.testing.App.signIn
import com.lanvedex.testing.App.tap
import com.lanvedex.testing.App.texts
import com.lanvedex.testing.App.titles
import com.lanvedex.testing.StandIn
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A book's details screen in MainActivity, opened by the book's link, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class BookDetailsTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { StandIn.start() }
        @JvmStatic @AfterClass fun down() { StandIn.stop() }
    }

    /**
     * Set by open each time it launches. Every helper and test that needs the current screen reads
     * this field.
     */
    private lateinit var activity: MainActivity

    @Before fun clean() {
        App.reset()
        // BookReviewManager is reached through getInstance, so its reviewsInfo is cleared here to
        // keep one test's review state out of the next.
        BookReviewManager.getInstance().reviewsInfo.clear()
    }

    private fun ada() = signIn("ada@example.test", "lantern42")

    /** Opens book [id] by its link and gives its details once they show. */
    private fun open(id: Int): BookDetailsView {
        // A new activity is launched on every call, so calling open twice in one test replaces the
        // stored activity.
        activity = launch(link("book/$id"))
        return shown(id)
    }

    /** The details screen on top once it shows book [id]. */
    private fun shown(id: Int): BookDetailsView {
        // The details view is the first child of book_details_container. The result is null while
        // the fragment, its view or that child is missing or of another type.
        fun view() = (activity.getPrimaryFragment() as? BookDetailsFragment)?.view
            ?.findViewById<ViewGroup>(R.id.book_details_container)?.getChildAt(0) as? BookDetailsView
        // The wait needs the right book id and a non-blank title, so a screen still showing the
        // previous book does not pass.
        settle({ activity.getPrimaryFragment() }) { view()?.book?.id == id && view()!!.binding.title.text.isNotBlank() }
        return view()!!
    }

    private fun book(id: Int): JSONObject = server("book/data/$id").getJSONObject("data")

    /**
     * Returns the server's reviews for the book as a plain list of JSON objects, in the server's
     * order.
     */
    private fun reviews(id: Int) = server("book/reviews/$id").getJSONObject("data").getJSONArray("reviews").let { a ->
        (0 until a.length()).map { a.getJSONObject(it) }
    }

    /**
     * Star counts run from 1 to 5 and map to indices 0 to 4. For example, 4 selects img_rating_4,
     * and a count outside that range throws an index exception.
     */
    private fun star(panel: StarRatingPanel, stars: Int): View =
        panel.findViewById(listOf(R.id.img_rating_1, R.id.img_rating_2, R.id.img_rating_3, R.id.img_rating_4, R.id.img_rating_5)[stars - 1])

    private fun tapStar(panel: StarRatingPanel, stars: Int) = star(panel, stars).performClick()

    private fun panel(view: BookDetailsView, reviewId: String): MyReviewPanel {
        // Review panels are tagged with their review id, so the wait lasts until the server's
        // review has been laid out in the container.
        settle { view.binding.customerReviewsContainerActual.findViewWithTag<View>(reviewId) != null }
        return view.binding.customerReviewsContainerActual.findViewWithTag(reviewId)
    }

    /** Waits for a dialog with the button [label], presses it and gives the dialog's texts. */
    private fun press(label: String): List<String> {
        // Searches the view tree depth-first for a Button whose text equals the label exactly.
        fun button(v: View): View? = if (v is Button && v.text.toString() == label) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { button(g.getChildAt(it)) } }
        // Takes the most recently shown dialog that is still showing and has the button, so an
        // earlier dialog in a chain is skipped.
        fun shown() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && button(it.window!!.decorView) != null }
        settle { shown() != null }
        val root = shown()!!.window!!.decorView
        // The texts are collected before the click, while the dialog is still open.
        return texts(root).also { button(root)!!.performClick() }
    }

    @Test
    fun aBookLinkShowsTheServersTitleAuthorAndRating() {
        val expected = book(101)
        val view = open(101)
        assertEquals("The Lantern at Gull Point", view.binding.title.text.toString())
        assertEquals(listOf(expected.getString("author")), texts(view.binding.authorsLayout))
        // The server's rating passes through Float before toString. A server value of 4.5 must
        // therefore appear as "4.5".
        assertEquals(expected.getDouble("rating").toFloat().toString(), view.binding.ratingTitleText.text.toString())
        // Opening a second book launches a fresh activity, and its title must differ from the
        // first book's.
        assertEquals("Quiet Hours", open(112).binding.title.text.toString())
    }

    @Test
    fun theAuthorsNameOpensTheAuthorsBooks() {
        // The author's id is the last path segment of the book's first author link, and it is used
        // to read that author's titles from the server.
        val number = book(101).getJSONArray("authorsLinksArray").getString(0).substringAfterLast("/")
        val byAuthor = titles(server("booklist/category/$number"))
        open(101).binding.authorsLayout.getChildAt(0).performClick()
        // The rows past the screen's end come into view as the list scrolls.
        val seen = mutableSetOf<String>()
        // Texts seen are gathered across checks and the list scrolls on each round. Rows that
        // scroll off and are recycled still count, until every expected title has been seen.
        settle({ seen to byAuthor }) {
            (activity.getPrimaryFragment() as? BrowseBooksFragment)?.view?.let { seen += texts(it); scrollOn(it) }
            seen.containsAll(byAuthor)
        }
    }

    /** Scrolls the screen's Compose list on a little, as a member does to see the rest. */
    private fun scrollOn(view: View) {
        // Searches depth-first for the first semantics node that has a ScrollBy action, which is
        // the scrollable list.
        fun list(n: SemanticsNode): SemanticsNode? = n.takeIf { SemanticsActions.ScrollBy in it.config } ?: n.children.firstNotNullOfOrNull { list(it) }
        val root = view.findViewById<ViewGroup>(R.id.browse_books_compose_view).getChildAt(0) as ViewRootForTest
        // Scrolls by 0 horizontally and 100 vertically. Nothing happens when no scrollable node is
        // found.
        list(root.semanticsOwner.unmergedRootSemanticsNode)?.config?.get(SemanticsActions.ScrollBy)?.action?.invoke(0f, 100f)
    }

    @Test
    fun ratingTheBookAndThenItsNarratorReachesTheServer() {
        ada()
        val view = open(104)
        // The narrator panel stays hidden until the book itself has a rating.
        assertEquals(View.GONE, view.binding.ratingNarratorMedium.visibility)
        tapStar(view.binding.ratingBig, 4)
        settle { book(104).getInt("myBookRating") == 4 }
        assertEquals(View.VISIBLE, view.binding.ratingNarratorMedium.visibility)
        // Each star says which rating it gives.
        assertEquals(activity.getString(R.string.title_rating, "4") + activity.getString(R.string.star), star(view.binding.ratingBig, 4).contentDescription)
        assertEquals(activity.getString(R.string.narrator_rating, "5") + activity.getString(R.string.star), star(view.binding.ratingNarratorMedium, 5).contentDescription)
        // Rating the narrator must not change the book rating, which stays at 4.
        tapStar(view.binding.ratingNarratorMedium, 5)
        settle { book(104).getInt("myNarratorRating") == 5 }
        assertEquals(4, book(104).getInt("myBookRating"))
    }

    @Test
    fun theWishlistButtonSavesAndThenRemovesTheBook() {
        ada()
        val view = open(103)
        App.touch(view.binding.wishlistButtonLayout)
        // Each touch flips isSaved on the server, first to true and then back to false.
        settle { book(103).getBoolean("isSaved") }
        App.touch(view.binding.wishlistButtonLayout)
        settle { !book(103).getBoolean("isSaved") }
    }

    @Test
    fun aComingSoonBookTakesAnEmailRequest() {
        // Runs signed out. A coming-soon book shows the email request, and the confirming dialog
        // repeats both the email and the title.
        val view = open(106)
        assertEquals(View.VISIBLE, view.binding.comingSoonEmailLayout.visibility)
        view.binding.emailEdittext.setText("reader@example.test")
        view.binding.notifyContainer.performClick()
        val said = press(activity.getString(android.R.string.ok))
        assertTrue(said.toString(), said.any { "reader@example.test" in it && "Last Light of Orren" in it })
    }

    @Test
    fun aLikeOnAReviewReachesTheServer() {
        ada()
        val view = open(101)
        panel(view, "4003").findViewById<View>(R.id.button_container).performClick()
        // The server must record the vote as hasVoted equal to 1, and the panel's like count must
        // read "1".
        settle { reviews(101).single { it.getString("reviewId") == "4003" }.getInt("hasVoted") == 1 }
        assertEquals("1", panel(view, "4003").findViewById<TextView>(R.id.num_likes).text.toString())
    }

    @Test
    fun blockingAReviewHidesItHereAndOnTheServer() {
        signIn("bram@example.test", "quill-77")
        val view = open(101)
        panel(view, "4002").findViewById<View>(R.id.image_contextual).performClick()
        // Blocking takes two dialogs: the block action is chosen first, then confirmed with yes.
        press(activity.getString(R.string.content_action_block, "content"))
        press(activity.getString(R.string.yes))
        settle { view.binding.customerReviewsContainerActual.findViewWithTag<View>("4002") == null }
        assertTrue(reviews(101).none { it.getString("reviewId") == "4002" })
    }

    /**
     * Runs signed out. Reporting from the details screen and from the reviews screen must each end
     * in the must-log-in toast.
     */
    @Test
    fun reportingAReviewLoggedOutAsksToLogInHereAndOnTheReviewsScreen() {
        val view = open(101)
        App.touch(panel(view, "4001").findViewById(R.id.image_contextual))
        press(activity.getString(R.string.content_action_report, "content"))
        press(activity.getString(R.string.yes))
        settle { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.library_must_login) }

        // The earlier toast is cleared, so the second check can pass only on a new toast.
        ShadowToast.reset()
        // Touching the cover container opens the full reviews screen, where the same review is
        // found by its tag.
        activity.getPrimaryFragment()!!.requireView().findViewById<View>(R.id.bookcover_container).performClick()
        val reviews = { (activity.getPrimaryFragment() as? BookReviewsFragment)?.view?.findViewWithTag<View>("4001") }
        settle { reviews() != null }
        App.touch(reviews()!!.findViewById(R.id.image_contextual))
        press(activity.getString(R.string.content_action_report, "content"))
        press(activity.getString(R.string.yes))
        settle { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.library_must_login) }
    }

    @Test
    fun aReviewWrittenAfterRatingReachesTheServer() {
        ada()
        val view = open(103)
        tapStar(view.binding.ratingBig, 5)
        // The write-a-review button appears only once the book has been rated. The write screen
        // then starts with that five-star rating.
        settle { view.binding.writeAReviewButtonContainer.visibility == View.VISIBLE }
        view.binding.writeAReviewButtonContainer.performClick()
        settle { activity.getPrimaryFragment() is WriteReviewFragment && activity.getPrimaryFragment()!!.view != null }
        val write = activity.getPrimaryFragment()!!.requireView()
        assertEquals(5f, write.findViewById<StarRatingPanel>(R.id.book_rating_big).rating)
        write.findViewById<TextView>(R.id.review_edittext).text = "A ledger worth reading twice."
        App.touch(write.findViewById(R.id.submit_button))
        settle { activity.getPrimaryFragment() is BookDetailsFragment }
        // The review is looked up by customer 9001, and exactly one review from that customer must
        // exist.
        assertEquals("A ledger worth reading twice.", reviews(103).single { it.getString("customerId") == "9001" }.getString("review"))
    }

    @Test
    fun aSimilarTitleOpensThatBook() {
        val view = open(104)
        // The similar books come back as a JSON object keyed by strings, and the key that sorts
        // first as text is used. For example, "10" comes before "9".
        val similar = server("book/similar/104").getJSONObject("data").getJSONObject("books").let { it.getJSONObject(it.keys().asSequence().sorted().first()) }
        tap(view.binding.similarBooksLayout, similar.getString("title"))
        // The tap must open the chosen book, which is checked by its id and a non-blank title.
        shown(similar.getInt("id"))
    }

    @Test
    fun theSeriesLinkOpensTheSeriesInTheCarousel() {
        val view = open(104)
        assertEquals(activity.getString(R.string.series_book_in, "1", "Starwake Chronicles"), view.binding.seriesName.text.toString())
        view.binding.seriesName.performClick()
        settle { (activity.getPrimaryFragment() as? BookDetailsCarouselFragment)?.view != null }
        val carousel = activity.getPrimaryFragment()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view_carousel)
        val series = server("booklist/series/2", "numberOfBooks" to 20)
        // The carousel's item count must equal the number of titles the server gives for series 2
        // when asked for 20 books.
        settle { carousel.adapter?.itemCount == titles(series).size }
        val first = activity.getPrimaryFragment()!!.requireView().findViewById<BookDetailsView>(R.id.bookDetailsView)
        settle { first.book?.title == titles(series).first() }
        // The next book's page shows that book's own similar titles.
        carousel.smoothScrollToPosition(1)
        val pages = activity.getPrimaryFragment()!!.requireView().findViewById<ViewGroup>(R.id.book_details_container)
        // Several pages can exist at once. The one fully visible, with alpha 1, that shows the
        // second title of the series is the page scrolled to.
        fun page() = (0 until pages.childCount).map { pages.getChildAt(it) as BookDetailsView }.firstOrNull { it.alpha == 1f && it.book?.title == titles(series)[1] }
        settle { page() != null }
        val similar = titles(server("book/similar/${page()!!.book!!.id}"))
        // The page's view model must hold exactly the server's similar titles for that page's own
        // book, not those of the first book.
        settle({ page()!!.newBookDetailsViewModel!!.similarBooksUIModel.value }) { page()!!.newBookDetailsViewModel!!.similarBooksUIModel.value!!.map { it.title } == similar }
        // The first text in the layout is dropped before the first three titles are compared.
        assertEquals(similar.take(3), texts(page()!!.binding.similarBooksLayout).drop(1).take(3))
    }

    @Test
    fun theOtherAbridgementOpensAsItsOwnBook() {
        val view = open(110)
        // Book 110 shows an abridged label. Following it opens book 111, which is abridged, and
        // its unabridged link leads back to 110.
        assertEquals(View.VISIBLE, view.binding.bridged.visibility)
        assertEquals(activity.getString(R.string.abridged), view.binding.bridged.text.toString())
        App.touch(view.binding.bridged)
        val abridged = shown(111)
        assertTrue(abridged.book!!.isAbridged)
        abridged.binding.unbridged.performClick()
        assertFalse(shown(110).book!!.isAbridged)
    }

    @Test
    fun shareOffersTheBooksLink() {
        val view = open(105)
        view.binding.shareIcon.performClick()
        // The share icon starts a chooser, and the shared intent is carried inside it as
        // EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        val sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The shared text must be the environment's base domain followed by book/105.
        assertEquals(NetworkConstants.CURRENT_ENVIRONMENT.baseDomain + "book/105", sent.getStringExtra(Intent.EXTRA_TEXT))
    }
}
