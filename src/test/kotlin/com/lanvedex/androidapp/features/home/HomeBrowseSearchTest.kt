package com.lanvedex.androidapp.features.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.navigation.NavigationBottomTab
import com.lanvedex.androidapp.features.browse.books.BrowseBooksFragment
import com.lanvedex.androidapp.features.browse.genres.BrowseGenresFragment
import com.lanvedex.androidapp.features.home.TabsHost.Companion.server
import com.lanvedex.androidapp.features.home.TabsHost.Companion.settle
import com.lanvedex.androidapp.features.home.TabsHost.Companion.texts
import com.lanvedex.androidapp.features.home.TabsHost.Companion.titles
import com.lanvedex.androidapp.features.home.featured.FeaturedFragment
import com.lanvedex.androidapp.features.search.SearchFragment
import com.lanvedex.testing.StandIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Home, Browse and Search tabs against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AudiobooksApp::class)
class HomeBrowseSearchTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { StandIn.start() }
        @JvmStatic @AfterClass fun down() { StandIn.stop() }
    }

    /** The screen on top once its view is made. */
    private fun shown(host: TabsHost) = host.getPrimaryFragment()!!.also { settle { it.view != null } }

    @Test
    fun browseShowsTheGenresAndAGenreOpensItsBooksInTheServersOrder() {
        val host = TabsHost.start()
        host.openTab(NavigationBottomTab.Browse)
        settle { shown(host) is BrowseGenresFragment }
        val genres = shown(host).requireView()
        val list = genres.findViewById<RecyclerView>(R.id.recyclerView)
        settle { list.childCount > 0 }
        val rows = TabsHost.rows(list)
        assertTrue(rows.toString(), rows.map { it.second.first() }.containsAll(listOf("Mystery & Thriller", "Science Fiction")))

        TabsHost.row(list, "Science Fiction").performClick()
        settle { shown(host) is BrowseBooksFragment }
        val books = shown(host) as BrowseBooksFragment
        val expected = titles(server("booklist/category/2", "numberOfBooks" to 20))
        settle { texts(books.requireView()).containsAll(expected.take(2)) }
        assertEquals(expected, books.viewModel.books.value.map { it.title })
        val shownTexts = texts(books.requireView())
        assertEquals(expected.filter { it in shownTexts }, shownTexts.filter { it in expected })
        assertTrue(shownTexts.contains("Science Fiction"))
    }

    @Test
    fun aSearchFromTheGenresBoxShowsTheMatchingTitles() {
        val host = TabsHost.start()
        host.openTab(NavigationBottomTab.Browse)
        settle { shown(host) is BrowseGenresFragment }
        val genres = shown(host).requireView()
        genres.findViewById<TextView>(R.id.searchEditText).text = "lantern"
        genres.findViewById<View>(R.id.searchButton).performClick()
        settle { shown(host) is SearchFragment }

        val expected = titles(server("search/books", "query" to "lantern", "offset" to 0, "limit" to 50))
        assertTrue(expected.isNotEmpty())
        val results = shown(host).requireView().findViewById<RecyclerView>(R.id.search_results)
        settle { results.childCount == expected.size }
        assertEquals(expected, (0 until results.childCount).map {
            results.getChildAt(it).findViewById<TextView>(R.id.title).text.toString()
        })
    }

    @Test
    fun anEmptyQuerySearchesNothingAndAsksForOne() {
        val host = TabsHost.start()
        host.performSearch("")
        settle { shown(host) is SearchFragment }
        val search = shown(host).requireView()
        settle { search.findViewById<View>(R.id.search_message).visibility == View.VISIBLE }
        var rounds = 0
        settle { ++rounds > 20 }
        assertEquals(host.getString(R.string.home_search_prompt), search.findViewById<TextView>(R.id.search_message).text.toString())
        assertEquals(0, search.findViewById<RecyclerView>(R.id.search_results).adapter!!.itemCount)
    }
}
