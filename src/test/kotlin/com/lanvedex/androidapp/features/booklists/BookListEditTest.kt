/*
 * Exercises how a member changes book lists: ticking lists for a book in a dialog, creating a
 * list, editing its books, deleting it, and following another member's list creator. Tests seed
 * data with newList and read the outcome back from the server with bookIds, so each change is
 * proven on the server and not only on screen. Navigation helpers wait for a new fragment that has
 * loaded before they return. row and bookTitles scroll each position into view so that off-screen
 * rows can be read. Dialogs are inspected through Robolectric's shadows for the latest alert,
 * dialog and toast.
 */
package com.lanvedex.androidapp.features.booklists

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.MainActivity
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.androidapp.features.home.booklists.AddBookToBookListsDialogFragment
import com.lanvedex.androidapp.features.home.booklists.BookListAddBooksFragment
import com.lanvedex.androidapp.features.home.booklists.BookListBookEditAdapter
import com.lanvedex.androidapp.features.home.booklists.BookListDetailsFragment
import com.lanvedex.androidapp.views.CustomToggleButton
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.FollowMode
import com.lanvedex.base.model.ui.BookListDetailsUIModel
import com.lanvedex.base.views.FollowLabel
import com.lanvedex.testing.App
import com.lanvedex.testing.App.launch
import com.lanvedex.testing.App.server
import com.lanvedex.testing.App.settle
import com.lanvedex.testing.App.signIn
import com.lanvedex.testing.App.texts
import com.lanvedex.testing.App.touch
import com.lanvedex.testing.App.titles
import com.lanvedex.testing.StandIn
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A member changing lists: adding a book to lists, making, editing and deleting a list, following its creator. */
@RunWith(RobolectricTestRunner::class)
class BookListEditTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { StandIn.start() }
        @JvmStatic @AfterClass fun down() { StandIn.stop() }
    }

    @Before fun clean() = App.reset()

    /** Answers still on their way land while this test's screens live, not in the next test. */
    @After fun drain() {
        // Keeps settle processing for at least half a second after each test, so late answers land
        // on that test's screens.
        val end = System.currentTimeMillis() + 500
        settle { System.currentTimeMillis() > end }
    }

    private fun <T> eventually(expected: T, actual: () -> T) {
        // Any failure of settle is swallowed here, so the assertEquals that follows reports the
        // mismatch with both values.
        runCatching { settle { actual() == expected } }
        assertEquals(expected, actual())
    }

    /** The books of the signed-in member's list [name] as the server holds them; null without such a list. */
    private fun bookIds(name: String): List<Int>? {
        // Up to 100 of the member's own lists are read, and the first list whose name matches
        // exactly is used. A missing name gives null.
        val lists = server("booklist/lists", "listType" to "my", "limit" to 100).getJSONObject("data").getJSONArray("bookLists")
        return (0 until lists.length()).map { lists.getJSONObject(it) }.firstOrNull { it.getString("booklistName") == name }
            ?.getJSONArray("bookIds")?.let { ids -> (0 until ids.length()).map { ids.getString(it).toInt() } }
    }

    /**
     * Book ids are joined with commas, so newList("Mixed bag", 101, 102) sends "101,102". The new
     * list's customBooklistId is returned as an Int.
     */
    private fun newList(name: String, vararg books: Int) = server("booklist/create", "booklistName" to name, "bookIds" to books.joinToString(","))
        .getJSONObject("data").getJSONObject("bookList").getString("customBooklistId").toInt()

    /** Opens list [id] as the app's own links do, once the list has loaded. */
    private fun MainActivity.details(id: Int): View {
        // Comparing against the fragment on top before navigating lets the same list be opened
        // twice. When list 604 is opened a second time, the screen already showing it must not
        // satisfy the wait.
        val before = getPrimaryFragment()
        navigateTo(NavigationRoute.BookListDetails(BookListDetailsUIModel(id)))
        // A non-empty title field is taken as the sign that the list has loaded, not merely that
        // the fragment exists.
        settle { getPrimaryFragment() !== before && (getPrimaryFragment() as? BookListDetailsFragment)?.view?.findViewById<EditText>(R.id.label_list_title)?.text?.isNotEmpty() == true }
        return getPrimaryFragment()!!.requireView()
    }

    /** Opens the list's context menu from its screen. */
    private fun MainActivity.menu(screen: View): View {
        // The menu container belongs to the activity, not the list screen. The helper first waits
        // for any earlier menu to close, so that a menu still open is not mistaken for the new
        // one.
        val menu = findViewById<View>(R.id.contextViewContainer)
        settle { menu.visibility != View.VISIBLE }
        touch(screen.findViewById(R.id.text_contextual))
        settle { menu.visibility == View.VISIBLE }
        return menu
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text matches
     * exactly. Buttons are TextViews, so dialog buttons are found by their labels.
     */
    private fun View.withText(text: String): View? =
        if (this is TextView && this.text.toString() == text) this else (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.withText(text) }

    /**
     * The check fails for its first three rounds, so the holder is read only after settle has run
     * at least four times since the scroll.
     */
    private fun row(list: RecyclerView, at: Int): View {
        list.scrollToPosition(at)
        var rounds = 0
        settle { ++rounds > 3 && list.findViewHolderForAdapterPosition(at) != null }
        return list.findViewHolderForAdapterPosition(at)!!.itemView
    }

    private fun alert() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    /**
     * Every adapter position is scrolled into view, so titles of rows below the screen are read as
     * well.
     */
    private fun bookTitles(books: RecyclerView) = (0 until books.adapter!!.itemCount).map { row(books, it).findViewById<TextView>(R.id.label_title).text.toString() }

    @Test
    fun addABookToSeveralListsAndTakeItOutOfOne() {
        signIn("bram@example.test", "quill-77")
        newList("Sea stories", 114)
        newList("Short ones", 113)
        val app = launch()
        app.showAddBookToBookListsDialog(101)
        settle { app.supportFragmentManager.fragments.any { it is AddBookToBookListsDialogFragment && it.view != null } }
        val dialog = app.supportFragmentManager.fragments.filterIsInstance<AddBookToBookListsDialogFragment>().single().requireView()
        val lists = dialog.findViewById<RecyclerView>(R.id.recyclerview_book_lists)
        val names = listOf("Cosy crimes", "Bedtime", "Sea stories", "Short ones")
        settle { lists.adapter!!.itemCount == names.size }
        val tick = { name: String -> row(lists, names.indexOf(name)).findViewById<CustomToggleButton>(R.id.checkbox_book_added) }
        assertEquals(names, names.indices.map { row(lists, it).findViewById<TextView>(R.id.text_book_list_title).text.toString() })
        val apply = dialog.findViewById<View>(R.id.button_dialog_apply)
        // Apply stays disabled until a tick changes.
        assertFalse(apply.isEnabled)
        // "Cosy crimes" holds the book already, so its tick stays.
        (names + "Short ones").forEach { touch(tick(it)) }
        // Short ones is touched twice, so it ends unticked. Cosy crimes stays ticked because it
        // already held the book, which gives true, true, true, false.
        assertEquals(listOf(true, true, true, false), names.map { tick(it).isChecked })
        touch(apply)
        settle { app.supportFragmentManager.fragments.none { it is AddBookToBookListsDialogFragment } }
        // Book 101 is appended to Bedtime and Sea stories after their existing books. Cosy crimes
        // keeps its four books, and Short ones still holds only 113.
        assertEquals(listOf(listOf(101, 102, 103, 120), listOf(118, 119, 101), listOf(114, 101), listOf(113)), names.map(::bookIds))
    }

    @Test
    fun createAListFromABookOnceItHasAName() {
        signIn("cleo@example.test", "orbit-09")
        val app = launch()
        app.showBookListCreateFragment(listOf(Book(server("book/data/108").getJSONObject("data"))))
        settle { (app.getPrimaryFragment() as? BookListDetailsFragment)?.view != null }
        val screen = app.getPrimaryFragment()!!.requireView()
        touch(screen.findViewById(R.id.button_edit_layout))
        settle { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(app.getString(R.string.book_list_name_needed), alert())
        screen.findViewById<EditText>(R.id.label_list_title).setText("Witchy")
        touch(screen.findViewById(R.id.button_edit_layout))
        // The add-book button showing is taken as the sign that the screen has left create mode.
        settle { screen.findViewById<View>(R.id.button_add_book).visibility == View.VISIBLE }
        assertEquals(listOf(108), bookIds("Witchy"))
        eventually(listOf("Tidewitch")) { bookTitles(screen.findViewById(R.id.rv_book_list)) }
    }

    @Test
    fun editAListsBooksKeepingOneThenAddOneBySearch() {
        signIn("cleo@example.test", "orbit-09")
        val id = newList("Mixed bag", 101, 102)
        val app = launch()
        val screen = app.details(id)
        val books = screen.findViewById<RecyclerView>(R.id.rv_book_list)
        touch(screen.findViewById(R.id.button_edit_layout))
        // Edit mode swaps in BookListBookEditAdapter, and the wait also needs both books bound
        // before a row is touched.
        settle { books.adapter is BookListBookEditAdapter && books.adapter!!.itemCount == 2 }
        touch(row(books, 0).findViewById(R.id.image_list_remove_book))
        settle { books.adapter!!.itemCount == 1 }
        touch(row(books, 0).findViewById(R.id.image_list_remove_book))
        // Removing the only remaining book does not empty the list. The alert asks the member to
        // keep one book, and the server keeps 102.
        assertEquals(app.getString(R.string.book_list_keep_one_book), alert())
        touch(screen.findViewById(R.id.button_edit_layout))
        settle { books.adapter !is BookListBookEditAdapter }
        assertEquals(listOf(102), bookIds("Mixed bag"))
        settle { screen.findViewById<TextView>(R.id.text_number_of_book).text.toString() == "1" }

        touch(screen.findViewById(R.id.button_add_book))
        settle { (app.getPrimaryFragment() as? BookListAddBooksFragment)?.view != null }
        val search = app.getPrimaryFragment()!!.requireView()
        search.findViewById<EditText>(R.id.edit_text_search).setText("tidewitch")
        search.findViewById<View>(R.id.button_search).performClick()
        val found = search.findViewById<RecyclerView>(R.id.recycler_add_books)
        settle { found.adapter!!.itemCount > 0 }
        touch(row(found, 0).findViewById(R.id.toggle_add_book))
        search.findViewById<View>(R.id.button_submit_books).performClick()
        settle { (app.getPrimaryFragment() as? BookListDetailsFragment)?.view != null }
        // The book found by search is appended, so the list becomes 102 then 108.
        assertEquals(listOf(102, 108), bookIds("Mixed bag"))
        val shown = app.getPrimaryFragment()!!.requireView().findViewById<RecyclerView>(R.id.rv_book_list)
        eventually(titles(server("booklist/books/$id"))) { bookTitles(shown) }
    }

    @Test
    fun theMenuDeletesYourOwnListOnceConfirmed() {
        signIn("ada@example.test", "lantern42")
        val id = newList("Doomed", 101)
        val app = launch()
        val screen = app.details(id)
        for (answer in listOf(R.string.cancel, R.string.confirm)) {
            val menu = app.menu(screen)
            assertTrue(texts(menu).toString(), texts(menu).containsAll(listOf("Edit", "Delete list", "My profile", "Share")))
            touch(menu.findViewById(R.id.button_delete_view_creator))
            // The answer button is found by its label text in the latest dialog's window.
            ShadowDialog.getLatestDialog().window!!.decorView.withText(app.getString(answer))!!.performClick()
            if (answer == R.string.cancel) assertEquals(listOf(101), bookIds("Doomed"))
        }
        // After confirming, the details screen is left, a deletion toast shows, and the server no
        // longer has the list.
        settle { app.getPrimaryFragment() !is BookListDetailsFragment }
        assertEquals(app.getString(R.string.book_list_deleted), ShadowToast.getTextOfLatestToast())
        assertNull(bookIds("Doomed"))
    }

    @Test
    fun theMenuOfAnothersListFollowsItsCreatorAndUnlikesTheList() {
        signIn("ada@example.test", "lantern42")
        val app = launch()
        val first = app.details(604)
        touch(app.menu(first).findViewById(R.id.button_edit_follow))
        settle { first.findViewById<FollowLabel>(R.id.label_follow).followMode == FollowMode.FOLLOWING }
        // The server's follow list must now include 9003.
        assertTrue("9003" in server("community/follows").getJSONObject("data").getJSONArray("follows").toString())
        // The list opened again knows its creator is followed.
        val screen = app.details(604)
        assertEquals(FollowMode.FOLLOWING, screen.findViewById<FollowLabel>(R.id.label_follow).followMode)
        val menu = app.menu(screen)
        // Reopening the list shows that both actions have flipped: the creator is followed and the
        // list is still a favourite.
        assertTrue(texts(menu).toString(), texts(menu).containsAll(listOf("Unfollow list creator", "Remove from favourites")))
        touch(menu.findViewById(R.id.profile_like_book_button))
        // Removing the favourite brings the like count to "0". The menu then offers to add it
        // again, and Heartstrings has left the server's favourites.
        eventually("0") { screen.findViewById<TextView>(R.id.text_like_numbers).text.toString() }
        val again = app.menu(screen)
        assertTrue(texts(again).toString(), "Add to favourites" in texts(again))
        assertTrue("Heartstrings" !in server("booklist/lists", "listType" to "favourite").getJSONObject("data").getJSONArray("bookLists").toString())
    }
}
