package com.lanvedex.androidapp.features.booklists

import android.app.Application
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.androidapp.features.booklists.BookListsHost.Companion.await
import com.lanvedex.androidapp.features.booklists.BookListsHost.Companion.bookIds
import com.lanvedex.androidapp.features.booklists.BookListsHost.Companion.call
import com.lanvedex.androidapp.features.booklists.BookListsHost.Companion.login
import com.lanvedex.androidapp.features.home.booklists.AddBookToBookListsDialogFragment
import com.lanvedex.androidapp.features.home.booklists.BookListAddBooksFragment
import com.lanvedex.androidapp.features.home.booklists.BookListBookEditAdapter
import com.lanvedex.androidapp.features.home.booklists.BookListBookPagingAdapter
import com.lanvedex.androidapp.features.home.booklists.BookListDetailsFragment
import com.lanvedex.androidapp.features.home.booklists.BookListHorizontalPagingAdapter
import com.lanvedex.androidapp.features.home.booklists.BookListViewAllFragment
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.BookListsType
import com.lanvedex.base.model.ui.BookListDetailsUIModel
import com.lanvedex.testing.StandIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A signed-in member's lists (ada: owns "Long drives", likes "Cosy crimes" and "Heartstrings"). */
@RunWith(RobolectricTestRunner::class)
// Tall screen: the details layout stacks its header above the list.
@Config(application = Application::class, qualifiers = "h2000dp")
class BookListMemberTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { StandIn.start() }
        @JvmStatic @AfterClass fun down() { StandIn.stop() }
    }

    private lateinit var host: BookListsHost
    private lateinit var token: String

    @Before
    fun setUp() {
        ContextHolder.application = ApplicationProvider.getApplicationContext()
        host = Robolectric.buildActivity(BookListsHost::class.java).setup().get()
        token = login("ada@example.test", "lantern42")
    }

    private fun open(type: BookListsType): View {
        val before = host.current
        host.navigateTo(NavigationRoute.BookListsViewAll(type))
        await { host.current !== before && (host.current as? BookListViewAllFragment)?.view != null }
        return host.current!!.requireView()
    }

    private fun rows(view: View) = view.findViewById<RecyclerView>(R.id.recyclerView_view_all)
    private fun items(view: View) = (rows(view).adapter as BookListHorizontalPagingAdapter).snapshot().items

    private fun openDetails(details: BookListDetailsUIModel): View {
        val before = host.current
        host.navigateTo(NavigationRoute.BookListDetails(details))
        await { host.current !== before && (host.current as? BookListDetailsFragment)?.view != null }
        return host.current!!.requireView()
    }

    private fun newList(name: String, vararg books: Int) =
        call("booklist/create", token, "booklistName" to name, "bookIds" to books.joinToString(",")).getJSONObject("bookList").getString("customBooklistId").toInt()

    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        await { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun myListsAndFavourites() {
        val mine = open(BookListsType.MY_LIST)
        await { items(mine).isNotEmpty() }
        assertEquals("Long drives", items(mine).first().bookList.booklistName)
        val favourites = open(BookListsType.FAVOURITE)
        await { items(favourites).size == 2 }
        assertEquals(listOf("Cosy crimes", "Heartstrings"), items(favourites).map { it.bookList.booklistName })
    }

    @Test
    fun likeThenUnlikeAList() {
        val view = open(BookListsType.CUSTOMER_LIST)
        await { items(view).any { it.bookList.booklistName == "Bedtime" } }
        val position = items(view).indexOfFirst { it.bookList.booklistName == "Bedtime" }
        row(rows(view), position).findViewById<View>(R.id.linear_like).performClick()
        await { items(view)[position].liked }
        assertEquals(1, items(view)[position].likeCount)
        assertEquals(1, call("booklist/lists", token, "listType" to "favourite").getJSONArray("bookLists").length().let { it - 2 })

        row(rows(view), position).findViewById<View>(R.id.linear_like).performClick()
        await { !items(view)[position].liked }
        assertEquals(0, items(view)[position].likeCount)
        assertEquals(2, call("booklist/lists", token, "listType" to "favourite").getJSONArray("bookLists").length())
    }

    @Test
    fun addABookToTwoListsAtOnce() {
        newList("Sea stories", 114)
        newList("Short ones", 113)
        AddBookToBookListsDialogFragment.newInstance(108).show(host.supportFragmentManager, "add")
        await { (host.supportFragmentManager.findFragmentByTag("add") as? AddBookToBookListsDialogFragment)?.view != null }
        val dialog = host.supportFragmentManager.findFragmentByTag("add") as AddBookToBookListsDialogFragment
        val lists = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerview_book_lists)
        await { dialog.dialogAdapter.itemCount >= 3 }
        listOf("Sea stories", "Short ones").forEach { name ->
            val position = dialog.dialogAdapter.snapshot().items.indexOfFirst { it.bookList.booklistName == name }
            row(lists, position).findViewById<View>(R.id.checkbox_book_added).performClick()
        }
        dialog.requireView().findViewById<View>(R.id.button_dialog_apply).performClick()
        await { dialog.isRemoving || !dialog.isAdded }
        assertEquals(listOf(114, 108), bookIds("my", "Sea stories", token))
        assertEquals(listOf(113, 108), bookIds("my", "Short ones", token))
        assertEquals(listOf(104, 105, 107, 114), bookIds("my", "Long drives", token))
    }

    @Test
    fun createAListFromABook() {
        val book = Book(call("book/data/108", token))
        val view = openDetails(BookListDetailsUIModel(listOf(book)))
        view.findViewById<EditText>(R.id.label_list_title).setText("Witchy")
        view.findViewById<View>(R.id.button_edit_layout).performClick()
        val books = view.findViewById<RecyclerView>(R.id.rv_book_list)
        await { (books.adapter as? ConcatAdapter)?.adapters?.firstOrNull()?.itemCount == 1 }
        assertEquals(listOf(108), bookIds("my", "Witchy", token))
    }

    @Test
    fun editAListsBooksRemoveOneAndAddOneBySearch() {
        val id = newList("Mixed bag", 101, 102, 103)
        val view = openDetails(BookListDetailsUIModel(id))
        val books = view.findViewById<RecyclerView>(R.id.rv_book_list)
        await { view.findViewById<EditText>(R.id.label_list_title).text.toString() == "Mixed bag" }

        view.findViewById<View>(R.id.button_edit_layout).performClick()
        await { books.adapter is BookListBookEditAdapter && books.adapter!!.itemCount == 3 }
        row(books, 0).findViewById<View>(R.id.image_list_remove_book).performClick()
        view.findViewById<View>(R.id.button_edit_layout).performClick()
        await { books.adapter is ConcatAdapter }
        assertEquals(listOf(102, 103), bookIds("my", "Mixed bag", token))

        view.findViewById<View>(R.id.button_add_book).performClick()
        await { (host.current as? BookListAddBooksFragment)?.view != null }
        val search = host.current!!.requireView()
        search.findViewById<EditText>(R.id.edit_text_search).setText("tidewitch")
        search.findViewById<View>(R.id.button_search).performClick()
        val found = search.findViewById<RecyclerView>(R.id.recycler_add_books)
        row(found, 0).findViewById<View>(R.id.toggle_add_book).performClick()
        search.findViewById<View>(R.id.button_submit_books).performClick()
        await { host.current is BookListDetailsFragment }
        assertEquals(listOf(102, 103, 108), bookIds("my", "Mixed bag", token))
        val shown = host.current!!.requireView().findViewById<RecyclerView>(R.id.rv_book_list)
        await { ((shown.adapter as? ConcatAdapter)?.adapters?.first() as? BookListBookPagingAdapter)?.snapshot()?.items?.map { it.id } == listOf(102, 103, 108) }
    }
}
