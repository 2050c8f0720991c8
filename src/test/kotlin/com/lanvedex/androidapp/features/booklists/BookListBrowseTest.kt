/*
 * Drives MainActivity's book-list screens through the test helpers and checks what they show
 * against what the server returns for the same account. Each test starts from App.reset(), signs
 * in where it needs an account, opens a screen the way the app's own callers do, then polls with
 * settle until the views match. The names helper reads only the rows the paging adapter has loaded
 * so far. Calls the test makes to the server both seed data and serve as the expected answer, so
 * likes and new lists are checked on the server as well as on screen.
 */
package com.lanvedex.androidapp.features.booklists

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.MainActivity
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.androidapp.features.home.HomeFragment
import com.lanvedex.androidapp.features.home.booklists.BookListDetailsFragment
import com.lanvedex.androidapp.features.home.booklists.BookListHorizontalPagingAdapter
import com.lanvedex.androidapp.features.home.booklists.BookListVerticalPagingAdapter
import com.lanvedex.androidapp.features.home.booklists.BookListsFragment
import com.lanvedex.androidapp.features.home.booklists.BookListViewAllFragment
import com.lanvedex.base.model.BookListsType
import com.lanvedex.base.model.ui.BookListDetailsUIModel
import com.lanvedex.testing.App
import com.lanvedex.testing.App.launch
import com.lanvedex.testing.App.server
import com.lanvedex.testing.App.settle
import com.lanvedex.testing.App.signIn
import com.lanvedex.testing.App.tab
import com.lanvedex.testing.App.texts
import com.lanvedex.testing.App.titles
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The lists of each type, as the member sees them (ada owns "Long drives", likes "Cosy crimes" and "Heartstrings"). */
@RunWith(RobolectricTestRunner::class)
class BookListBrowseTest {
    companion object {
        /**
         * StandIn is started once for the whole class and stopped after its last test, so every
         * test here runs between these two calls.
         */
        @JvmStatic @BeforeClass fun up() { StandIn.start() }
        @JvmStatic @AfterClass fun down() { StandIn.stop() }
    }

    /** Waits for [actual] to reach [expected], then compares them. */
    private fun <T> eventually(expected: T, actual: () -> T) {
        // runCatching keeps a failed or timed-out settle from ending the test, so the assertEquals
        // below is what reports a mismatch, with both values in its message.
        runCatching { settle { actual() == expected } }
        assertEquals(expected, actual())
    }

    /** Opens the lists of [type] as the app's callers do and gives that screen. */
    private fun MainActivity.lists(type: BookListsType): View {
        // The fragment on top before navigating is kept so that the wait accepts only a new
        // screen. When a second view-all screen is opened after a first one, the old one already
        // passes the other two checks.
        val before = getPrimaryFragment()
        showViewAllBookListsFragment(type)
        settle { getPrimaryFragment().let { it !== before && it is BookListViewAllFragment && it.view != null } }
        return getPrimaryFragment()!!.requireView()
    }

    private val View.list: RecyclerView get() = findViewById(R.id.recyclerView_view_all)
    /**
     * Reads the paging adapter's snapshot, so it lists only loaded items, in adapter order; rows
     * not yet paged in are absent.
     */
    private val View.names get() = (list.adapter as BookListHorizontalPagingAdapter).snapshot().items.map { it.bookList.booklistName }

    /** The row at [at], scrolled to. */
    private fun row(list: RecyclerView, at: Int): View {
        // The predicate is false for its first three checks, so settle keeps running for at least
        // four rounds after the scroll before the holder is taken, giving layout time to bind the
        // row.
        list.scrollToPosition(at)
        var rounds = 0
        settle { ++rounds > 3 && list.findViewHolderForAdapterPosition(at) != null }
        return list.findViewHolderForAdapterPosition(at)!!.itemView
    }

    /**
     * Looks the name up among the loaded rows; a name not loaded gives index -1 and no holder is
     * found.
     */
    private fun View.row(name: String) = row(list, names.indexOf(name))

    @Before fun clean() = App.reset()

    /** Answers still on their way land while this test's screens live, not in the next test. */
    @After fun drain() {
        val end = System.currentTimeMillis() + 500
        // settle is given a clock condition, so it keeps processing for at least half a second
        // whatever the screens are doing.
        settle { System.currentTimeMillis() > end }
    }

    /**
     * Signs in first so the launched activity starts with that account; the result of signIn
     * itself is not used.
     */
    private fun ada() = signIn("ada@example.test", "lantern42").let { launch() }

    /**
     * The same activity opens four view-all screens in turn, and each one is checked on its own
     * rows.
     */
    @Test
    fun eachTypeShowsItsOwnLists() {
        val app = ada()
        val mine = app.lists(BookListsType.MY_LIST)
        eventually(listOf("Long drives")) { mine.names }
        val favourites = app.lists(BookListsType.FAVOURITE)
        eventually(listOf("Cosy crimes", "Heartstrings")) { favourites.names }
        val others = app.lists(BookListsType.CUSTOMER_LIST)
        // For other members' lists, only the first three rows are compared, because further rows
        // may follow. The account's own list must not appear anywhere among the loaded rows.
        eventually(listOf("Cosy crimes", "Heartstrings", "Bedtime")) { others.names.take(3) }
        assertTrue(others.names.toString(), "Long drives" !in others.names)
        // The lists holding book 117 come back as one list only, which this account has also
        // liked.
        val withBook = app.lists(BookListsType.LISTS_WITH_BOOK(117))
        eventually(listOf("Heartstrings")) { withBook.names }
    }

    /**
     * The default order here is the same as the popularity order. Choosing newest reverses the two
     * lists, and choosing popularity restores them.
     */
    @Test
    fun theSortOptionsOrderByNewestThenByPopularity() {
        val screen = ada().lists(BookListsType.FAVOURITE)
        eventually(listOf("Cosy crimes", "Heartstrings")) { screen.names }
        // The sort panel must be opened before its option views can take touches.
        App.touch(screen.findViewById(R.id.linear_sort_by))
        App.touch(screen.findViewById(R.id.text_option_newest))
        eventually(listOf("Heartstrings", "Cosy crimes")) { screen.names }
        App.touch(screen.findViewById(R.id.text_option_popularity))
        eventually(listOf("Cosy crimes", "Heartstrings")) { screen.names }
    }

    /**
     * Runs with no one signed in. A query that matches nothing shows the empty-state text, and a
     * matching search hides it again.
     */
    @Test
    fun searchShowsItsEmptyStateThenTheMatches() {
        val screen = launch().lists(BookListsType.SEARCH("no such list"))
        val empty = screen.findViewById<TextView>(R.id.text_recyclerView_empty_message)
        settle { empty.visibility == View.VISIBLE }
        assertEquals(screen.context.getString(R.string.no_lists_found), empty.text.toString())
        screen.findViewById<EditText>(R.id.edit_text_search).setText("bed")
        App.touch(screen.findViewById(R.id.button_search))
        eventually(listOf("Bedtime")) { screen.names }
        // GONE rather than INVISIBLE is required, so the empty text no longer takes up layout
        // space.
        assertEquals(View.GONE, empty.visibility)
    }

    @Test
    fun theNextPageLoadsWhenTheListScrolls() {
        signIn("cleo@example.test", "orbit-09")
        // Twenty-five extra lists are created, so the account owns 25 more than before. The
        // server's total is then read back and used as the count the screen must reach.
        repeat(25) { server("booklist/create", "booklistName" to "Pile $it", "bookIds" to 118) }
        val total = server("booklist/lists", "listType" to "my").getJSONObject("data").getInt("total")
        val screen = launch().lists(BookListsType.MY_LIST)
        // Waits until at least 20 names are loaded before scrolling, so that scrolling has a first
        // page to move through.
        settle { screen.names.size >= 20 }
        // Each check scrolls to the last loaded row, which makes the adapter ask for the next
        // page. Names are counted with distinct, so a row shown twice cannot make the count reach
        // the total early.
        eventually(total) { screen.list.scrollToPosition(screen.names.size - 1); screen.names.distinct().size }
    }

    @Test
    fun aListOpensOnItsBooks() {
        val app = ada()
        val screen = app.lists(BookListsType.CUSTOMER_LIST)
        settle { "Cosy crimes" in screen.names }
        screen.row("Cosy crimes").findViewById<View>(R.id.root_view).performClick()
        settle { (app.getPrimaryFragment() as? BookListDetailsFragment)?.view != null }
        val books = app.getPrimaryFragment()!!.requireView().findViewById<RecyclerView>(R.id.rv_book_list)
        // The expected titles are the first 10 books of list 602, which is the list named Cosy
        // crimes, as the share test shows.
        val expected = titles(server("booklist/books/602", "limit" to 10))
        // Each position is scrolled into view through row, so titles of rows below the screen are
        // read as well.
        eventually(expected) { (0 until books.adapter!!.itemCount).map { row(books, it).findViewById<TextView>(R.id.label_title).text.toString() } }
    }

    @Test
    fun likeThenUnlikeAList() {
        val screen = ada().lists(BookListsType.CUSTOMER_LIST)
        settle { "Bedtime" in screen.names }
        // likes and the row are re-read on every call, because the holder at that position can be
        // rebound after a click or scroll.
        val likes = { screen.row("Bedtime").findViewById<TextView>(R.id.text_number_of_like).text.toString() }
        // Checks for the name anywhere in the favourites JSON text, so a liked list is found
        // whatever fields surround it.
        val liked = { "Bedtime" in server("booklist/lists", "listType" to "favourite").getJSONObject("data").getJSONArray("bookLists").toString() }
        screen.row("Bedtime").findViewById<View>(R.id.linear_like).performClick()
        eventually("1") { likes() }
        assertTrue(liked())
        screen.row("Bedtime").findViewById<View>(R.id.linear_like).performClick()
        eventually("0") { likes() }
        assertFalse(liked())
    }

    @Test
    fun homesBookListsTabLikesAndOpensTheMembersLists() {
        val app = ada()
        val home = app.tab(R.id.navigation_home)
        App.touch(home.findViewById(R.id.home_tab_book_lists))
        settle { home.findViewById<RecyclerView>(R.id.book_lists_list) != null }
        // The tab on show is the one selected, after the tap and after coming back.
        val selected = { tabs: View -> listOf(R.id.home_tab_featured, R.id.home_tab_book_lists).filter { tabs.findViewById<View>(it).isSelected } }
        assertEquals(listOf(R.id.home_tab_book_lists), selected(home))
        val list = home.findViewById<RecyclerView>(R.id.book_lists_list)
        val names = { (list.adapter as BookListVerticalPagingAdapter).snapshot().items.map { it.bookList.booklistName } }
        settle { "Bedtime" in names() }
        // Every use scrolls to Bedtime and re-reads its holder, since a click can lead to the row
        // being bound again.
        val bedtime = { row(list, names().indexOf("Bedtime")) }
        val likes = { bedtime().findViewById<TextView>(R.id.text_like_numbers).text.toString() }
        val liked = { "Bedtime" in server("booklist/lists", "listType" to "favourite").getJSONObject("data").getJSONArray("bookLists").toString() }
        bedtime().findViewById<View>(R.id.linear_like).performClick()
        eventually("1") { likes() }
        assertTrue(liked())
        bedtime().findViewById<View>(R.id.linear_like).performClick()
        eventually("0") { likes() }
        assertFalse(liked())
        // The title opens the list's details screen. Its texts are then searched for the list name
        // until it appears.
        App.touch(bedtime().findViewById(R.id.text_title))
        settle { (app.getPrimaryFragment() as? BookListDetailsFragment)?.view != null }
        settle { "Bedtime" in texts(app.getPrimaryFragment()!!.requireView()) }
        // Back, Home is still on its Book lists tab.
        app.onBackPressedDispatcher.onBackPressed()
        // HomeFragment's last fragment must have a view again before its type and tab state are
        // checked.
        settle { (app.getPrimaryFragment() as? HomeFragment)?.getLastFragment()?.view != null }
        assertTrue((app.getPrimaryFragment() as HomeFragment).getLastFragment() is BookListsFragment)
        assertEquals(listOf(R.id.home_tab_book_lists), selected(app.getPrimaryFragment()!!.requireView()))
    }

    @Test
    fun theShareButtonSharesTheListsLinkWhichOpensTheList() {
        val app = launch()
        app.navigateTo(NavigationRoute.BookListDetails(BookListDetailsUIModel(602)))
        settle { (app.getPrimaryFragment() as? BookListDetailsFragment)?.view != null }
        App.touch(app.getPrimaryFragment()!!.requireView().findViewById(R.id.text_share))
        // The share action starts a chooser, and the shared intent travels inside it as
        // EXTRA_INTENT, which is where the link is read from.
        val shared = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val link = shared.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(link.endsWith("booklists/602"))
        // A second activity is launched from the shared link alone, so the link has to carry the
        // list id for details to open on Cosy crimes.
        val opened = launch(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        settle { (opened.getPrimaryFragment() as? BookListDetailsFragment)?.view?.findViewById<EditText>(R.id.label_list_title)?.text.toString() == "Cosy crimes" }
    }
}
