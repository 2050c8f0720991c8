package com.lanvedex.androidapp.features.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.MainActivity
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.androidapp.features.browse.books.BrowseBooksFragment
import com.lanvedex.androidapp.features.browse.contentdiscovery.ContentDiscoveryFragment
import com.lanvedex.androidapp.features.browse.contentdiscovery.categorydetails.CategoryDetailsFragment
import com.lanvedex.androidapp.features.browse.genres.BrowseGenresFragment
import com.lanvedex.androidapp.features.details.BookDetailsFragment
import com.lanvedex.androidapp.features.home.featured.FeaturedFragment
import com.lanvedex.androidapp.features.search.SearchFragment
import com.lanvedex.androidapp.model.GenresUIModel
import com.lanvedex.base.model.BrowseType
import com.lanvedex.testing.App
import com.lanvedex.testing.App.launch
import com.lanvedex.testing.App.link
import com.lanvedex.testing.App.rows
import com.lanvedex.testing.App.server
import com.lanvedex.testing.App.settle
import com.lanvedex.testing.App.signIn
import com.lanvedex.testing.App.tab
import com.lanvedex.testing.App.tap
import com.lanvedex.testing.App.texts
import com.lanvedex.testing.App.titles
import com.lanvedex.testing.StandIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Home, Browse and Search tabs of MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class HomeBrowseSearchTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { StandIn.start() }
        @JvmStatic @AfterClass fun down() { StandIn.stop() }
    }

    /**
     * Assigned by each test from launch(); top reads it, so a test must set it before calling top.
     */
    private lateinit var activity: MainActivity

    /**
     * Runs before every test, so no test begins from App state left behind by the one before it.
     */
    @Before fun clean() {
        App.reset()
    }

    /** The screen on top once it is a [T] with its view made. */
    private inline fun <reified T : Fragment> top(): View {
        // Polls until the activity's primary fragment is a T whose view exists, so the requireView
        // below does not fail on a screen that is still being created.
        settle({ activity.getPrimaryFragment() }) { activity.getPrimaryFragment().let { it is T && it.view != null } }
        return activity.getPrimaryFragment()!!.requireView()
    }

    /** The titles of a category's first page, in the server's order. */
    private fun category(id: Int) = titles(server("booklist/category/$id", "numberOfBooks" to 20))

    /** Once a list shows the first of the [expected] titles: the shown titles in their order, and the expected ones among them. */
    private fun shownBooks(view: View, expected: List<String>): Pair<List<String>, List<String>> {
        // Waits only for the first two expected titles, because a list may show just some of its
        // rows; with one expected title, take(2) waits for that one alone.
        settle({ texts(view) }) { texts(view).containsAll(expected.take(2)) }
        // Keeps the on-screen texts that are expected titles, in screen order, and drops headers
        // and other labels.
        val shown = texts(view).filter { it in expected }
        // The second list is the expected titles that are on screen, in server order. For example,
        // with expected [A, B, C, D] and screen [B, A], the pair is ([B, A], [A, B]), and a test
        // comparing the two fails on the order.
        return shown to expected.filter { it in shown }
    }

    /** The row of [list] that shows [text], in view. */
    private fun row(list: RecyclerView, text: String): View {
        // Each entry of rows(list) pairs a row with its texts; this takes the adapter position of
        // the first row whose texts include the wanted one.
        val position = rows(list).indexOfFirst { text in it.second }
        list.scrollToPosition(position)
        // scrollToPosition only takes effect at the next layout, so this waits until that position
        // has a bound view holder.
        settle { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Scrolls Home's rows until the row titled [title], the [index]th, is the first shown. */
    private fun scrollHome(home: View, index: Int, title: String) {
        // Searches depth-first for the first semantics node that offers ScrollToIndex, which on
        // Home is the scrollable column of rows.
        fun rows(n: SemanticsNode): SemanticsNode? = n.takeIf { SemanticsActions.ScrollToIndex in it.config } ?: n.children.firstNotNullOfOrNull { rows(it) }
        // Follows first children down from the tab's view until it reaches the Compose view that
        // exposes the semantics tree.
        fun root(v: View): ViewRootForTest = v as? ViewRootForTest ?: root((v as ViewGroup).getChildAt(0))
        // Calls the scroll action directly with the row's index, without needing touch gestures.
        rows(root(home).semanticsOwner.unmergedRootSemanticsNode)!!.config[SemanticsActions.ScrollToIndex].action!!(index)
        // Done once the wanted row's title is the first text on screen.
        settle({ texts(home) }) { texts(home).firstOrNull() == title }
    }

    @Test
    fun homeShowsTheServersRowsAndSeeMoreOpensAGenresBooks() {
        signIn("bram@example.test", "quill-77")
        activity = launch()
        val home = activity.tab(R.id.navigation_home).findViewById<View>(R.id.home_tab_content)
        // Signed in, Home's inner stack ends on the featured screen.
        assertTrue((activity.getPrimaryFragment() as HomeFragment).getLastFragment() is FeaturedFragment)
        val categories = server("authenticate/startup").getJSONObject("data").getJSONObject("splashCategories")
        // Splash categories are keyed by string, and the keys are sorted as strings; the first key
        // gives the row expected at the top.
        val first = categories.getJSONObject(categories.keys().asSequence().sorted().first())
        val firstRow = category(first.getInt("categoryId"))
        settle({ texts(home) }) { texts(home).firstOrNull() == first.getString("categoryName") }
        // The top row must show its category's whole first page in server order, as the first
        // titles on screen.
        assertEquals(firstRow, shownBooks(home, firstRow).first.take(firstRow.size))

        // The rows with books, in order; See more on the Mystery & Thriller row (category 1) opens that genre.
        val rows = categories.keys().asSequence().sorted().map { categories.getJSONObject(it).getInt("categoryId") }.filter { category(it).isNotEmpty() }.toList()
        // The position passed is the category's index among the categories with books, which is
        // the row index Home scrolls to.
        scrollHome(home, rows.indexOf(1), "Mystery & Thriller")
        // Mystery & Thriller is now the first row, so the See more tapped is expected to belong to
        // it.
        tap(home, activity.getString(R.string.home_see_more))
        val books = top<BrowseBooksFragment>()
        assertEquals("Mystery & Thriller", books.findViewById<TextView>(R.id.search_title_text).text.toString())
        shownBooks(books, category(1)).let { (shown, inOrder) -> assertEquals(inOrder, shown) }
    }

    @Test
    fun aGenreOpensItsBooksInTheServersOrderAndABookItsDetails() {
        activity = launch()
        val genres = activity.tab(R.id.navigation_browse).findViewById<RecyclerView>(R.id.recyclerView)
        // The Browse tab lists genres; this row opens category 2's books.
        row(genres, "Science Fiction").performClick()
        val books = top<BrowseBooksFragment>()
        val expected = category(2)
        shownBooks(books, expected).let { (shown, inOrder) -> assertEquals(inOrder, shown) }
        tap(books, expected.first())
        val details = top<BookDetailsFragment>()
        // The test only checks that some text ends with the title, so a prefix before the title is
        // allowed.
        settle { texts(details).any { it.endsWith(expected.first()) } }
    }

    @Test
    fun aGenresLinkOpensThatCategoryToDiscoverItsBooks() {
        activity = launch(link("genres/2"))
        val list = top<ContentDiscoveryFragment>().findViewById<RecyclerView>(R.id.recyclerView)
        // The link narrows discovery to a single row, whose only text is the genre's name.
        assertEquals(listOf(listOf("Science Fiction")), rows(list).map { it.second })
        row(list, "Science Fiction").performClick()
        val details = top<CategoryDetailsFragment>()
        val answer = server("booklist/category/2", "numberOfBooks" to 20).getJSONObject("data")
        // The category page is ready once the server's categoryText for that category appears.
        settle { answer.getString("categoryText") in texts(details) }
        shownBooks(details, category(2)).let { (shown, inOrder) -> assertEquals(inOrder, shown) }
    }

    /** As a genres link takes it when content discovery is off. */
    @Test
    fun theGenresRouteListsOnlyItsGenre() {
        activity = launch()
        // Builds the route directly with type STANDARD and genre id "2", without going through a
        // link.
        activity.navigateTo(NavigationRoute.Genres(GenresUIModel(BrowseType.STANDARD, "2", null, null)))
        assertEquals(listOf(listOf("Science Fiction")), rows(top<BrowseGenresFragment>().findViewById(R.id.recyclerView)).map { it.second })
    }

    @Test
    fun aListByLinkShowsItsBooks() {
        activity = launch()
        // The book's first author link is itself a server path; the same path is requested below
        // to get the expected titles.
        val link = server("book/data/104").getJSONObject("data").getJSONArray("authorsLinksArray").getString(0)
        activity.showBooksListWithLink("Tobias Renwold", link, null, false, true, BrowseType.STANDARD)
        val expected = titles(server(link, "numberOfBooks" to 20))
        shownBooks(top<BrowseBooksFragment>(), expected).let { (shown, inOrder) -> assertEquals(inOrder, shown) }
    }

    @Test
    fun aSearchFromTheGenresBoxShowsTheMatchingTitlesAndBackFromABookShowsTheLastSearchAgain() {
        activity = launch()
        val genres = activity.tab(R.id.navigation_browse)
        genres.findViewById<TextView>(R.id.searchEditText).text = "lantern"
        // App.touch on the button submits the text typed into the box above.
        App.touch(genres.findViewById(R.id.searchButton))
        val results = top<SearchFragment>().findViewById<RecyclerView>(R.id.search_results)
        // The expected results use offset 0 and limit 50, and must not be empty, or the checks
        // below would prove nothing.
        val expected = titles(server("search/books", "query" to "lantern", "offset" to 0, "limit" to 50))
        assertTrue(expected.isNotEmpty())
        // Waits for the item count first, so the comparison of titles runs on a complete list.
        settle { results.adapter!!.itemCount == expected.size }
        assertEquals(expected, rows(results).map { it.first.findViewById<TextView>(R.id.title).text.toString() })

        // A search typed on the screen is the one that shows again after a book is opened from it and closed.
        val search = top<SearchFragment>()
        search.findViewById<TextView>(R.id.search_query).text = "ledger"
        App.touch(search.findViewById(R.id.search_go))
        val ledgers = titles(server("search/books", "query" to "ledger", "offset" to 0, "limit" to 50))
        fun shown(list: RecyclerView) = rows(list).map { it.first.findViewById<TextView>(R.id.title).text.toString() }
        settle({ shown(results) }) { shown(results) == ledgers }
        // Opens the first ledger result, so the back press below returns to a search screen whose
        // last query was ledger.
        App.touch(row(results, ledgers[0]))
        top<BookDetailsFragment>()
        activity.onBackPressedDispatcher.onBackPressed()
        val again = top<SearchFragment>().findViewById<RecyclerView>(R.id.search_results)
        // The screen searches again as it comes back; the stand-in server answers well within two seconds.
        val answered = System.currentTimeMillis() + 2_000
        // settle here serves as a fixed two-second wait; checking any earlier could pass on the
        // list as it stood before the new answer arrived.
        settle { System.currentTimeMillis() > answered }
        assertEquals(ledgers, shown(again))
    }

    @Test
    fun aSearchLinkWithoutAQueryAsksForOne() {
        activity = launch(link("search"))
        val search = top<SearchFragment>()
        // With no query in the link, the screen shows a message instead of results.
        settle { search.findViewById<View>(R.id.search_message).visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.home_search_prompt), search.findViewById<TextView>(R.id.search_message).text.toString())
        // No search has run, so the result list is empty.
        assertEquals(0, search.findViewById<RecyclerView>(R.id.search_results).adapter!!.itemCount)
    }
}
