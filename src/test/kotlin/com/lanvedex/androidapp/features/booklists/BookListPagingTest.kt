package com.lanvedex.androidapp.features.booklists

import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.androidapp.features.booklists.BookListsHost.Companion.await
import com.lanvedex.androidapp.features.booklists.BookListsHost.Companion.call
import com.lanvedex.androidapp.features.booklists.BookListsHost.Companion.login
import com.lanvedex.androidapp.features.home.booklists.BookListHorizontalPagingAdapter
import com.lanvedex.androidapp.features.home.booklists.BookListViewAllFragment
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.model.BookListsType
import com.lanvedex.testing.StandIn
import java.net.CookieHandler
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** More lists than one page (20): scrolling the list loads the rest. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookListPagingTest {
    companion object {
        @JvmStatic @BeforeClass fun up() {
            StandIn.start()
            val token = login("bram@example.test", "quill-77")
            repeat(25) { call("booklist/create", token, "booklistName" to "Pile $it", "bookIds" to "118") }
            CookieHandler.setDefault(null)
        }
        @JvmStatic @AfterClass fun down() { StandIn.stop() }
    }

    @Test
    fun theNextPageLoadsWhenTheListScrolls() {
        ContextHolder.application = ApplicationProvider.getApplicationContext()
        val host = Robolectric.buildActivity(BookListsHost::class.java).setup().get()
        host.navigateTo(NavigationRoute.BookListsViewAll(BookListsType.CUSTOMER_LIST))
        await { (host.current as? BookListViewAllFragment)?.view != null }
        val rows = host.current!!.requireView().findViewById<RecyclerView>(R.id.recyclerView_view_all)
        val adapter = rows.adapter as BookListHorizontalPagingAdapter
        await { adapter.itemCount >= 20 }
        await {
            rows.scrollToPosition(adapter.itemCount - 1)
            adapter.itemCount == 29
        }
        assertEquals(29, adapter.snapshot().items.map { it.bookList.customBooklistId }.distinct().size)
    }
}
