package com.lanvedex.androidapp.features.booklists

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.androidapp.features.booklists.BookListsHost.Companion.await
import com.lanvedex.androidapp.features.home.booklists.BookListBookPagingAdapter
import com.lanvedex.androidapp.features.home.booklists.BookListDetailsFragment
import com.lanvedex.androidapp.features.home.booklists.BookListHorizontalPagingAdapter
import com.lanvedex.androidapp.features.home.booklists.BookListViewAllFragment
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.model.BookListsType
import com.lanvedex.testing.StandIn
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

/** The lists of a type, as a visitor sees them, against the stand-in server's lists. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookListViewAllTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { StandIn.start() }
        @JvmStatic @AfterClass fun down() { StandIn.stop() }
    }

    private lateinit var host: BookListsHost

    @Before
    fun setUp() {
        ContextHolder.application = ApplicationProvider.getApplicationContext()
        host = Robolectric.buildActivity(BookListsHost::class.java).setup().get()
    }

    private fun open(type: BookListsType): View {
        val before = host.current
        host.navigateTo(NavigationRoute.BookListsViewAll(type))
        await { host.current !== before && (host.current as? BookListViewAllFragment)?.view != null }
        return host.current!!.requireView()
    }

    private fun names(view: View) = (view.findViewById<RecyclerView>(R.id.recyclerView_view_all).adapter as BookListHorizontalPagingAdapter)
        .snapshot().items.map { it.bookList.booklistName }

    @Test
    fun membersListsByPopularityThenNewestAndOpenOne() {
        val view = open(BookListsType.CUSTOMER_LIST)
        await { names(view).size == 4 }
        assertEquals(listOf("Cosy crimes", "Long drives", "Heartstrings", "Bedtime"), names(view))

        view.findViewById<View>(R.id.text_option_newest).performClick()
        await { names(view).firstOrNull() == "Heartstrings" }
        assertEquals(listOf("Heartstrings", "Bedtime", "Long drives", "Cosy crimes"), names(view))

        val rows = view.findViewById<RecyclerView>(R.id.recyclerView_view_all)
        await { rows.findViewHolderForAdapterPosition(3) != null }
        rows.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.root_view).performClick()
        await { (host.current as? BookListDetailsFragment)?.view != null }
        val books = host.current!!.requireView().findViewById<RecyclerView>(R.id.rv_book_list)
        val bookAdapter = { (books.adapter as ConcatAdapter).adapters[0] as BookListBookPagingAdapter }
        await { bookAdapter().itemCount == 4 }
        assertEquals(listOf(101, 102, 103, 120), bookAdapter().snapshot().items.map { it.id })

        host.current!!.requireView().findViewById<View>(R.id.image_share).performClick()
        val shared = shadowOf(host).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("booklist/602"))
    }

    @Test
    fun searchShowsItsEmptyStateThenTheMatches() {
        val view = open(BookListsType.SEARCH("no such list"))
        val empty = view.findViewById<View>(R.id.text_recyclerView_empty_message)
        await { empty.visibility == View.VISIBLE }

        view.findViewById<EditText>(R.id.edit_text_search).setText("bed")
        view.findViewById<View>(R.id.button_search).performClick()
        await { names(view) == listOf("Bedtime") }
        assertEquals(View.GONE, empty.visibility)
    }

    @Test
    fun listsWithABook() {
        val view = open(BookListsType.LISTS_WITH_BOOK(117))
        await { names(view).isNotEmpty() }
        assertEquals(listOf("Heartstrings"), names(view))
    }
}
