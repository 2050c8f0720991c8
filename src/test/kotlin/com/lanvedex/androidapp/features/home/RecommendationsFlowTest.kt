package com.lanvedex.androidapp.features.home

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.ItemRecommendationsBookSelectorBinding
import com.lanvedex.androidapp.core.MainActivity
import com.lanvedex.androidapp.features.browse.recommendations.RecommendationsBookSelectorFragment
import com.lanvedex.androidapp.features.browse.recommendations.RecommendationsBrowseBooksFragment
import com.lanvedex.androidapp.features.browse.recommendations.RecommendationsFragment
import com.lanvedex.androidapp.features.browse.recommendations.RecommendationsGenreSelectorFragment
import com.lanvedex.androidapp.features.details.BookDetailsCarouselFragment
import com.lanvedex.testing.App
import com.lanvedex.testing.App.launch
import com.lanvedex.testing.App.link
import com.lanvedex.testing.App.server
import com.lanvedex.testing.App.settle
import com.lanvedex.testing.App.signIn
import com.lanvedex.testing.App.texts
import com.lanvedex.testing.StandIn
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Recommendations, opened by their link: genres, books to rate (stages one and two), then the recommended books. */
@RunWith(RobolectricTestRunner::class)
class RecommendationsFlowTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { StandIn.start() }
        @JvmStatic @AfterClass fun down() { StandIn.stop() }
    }

    private lateinit var flow: Fragment

    @Before fun clean() = App.reset()

    /** The step the flow shows once it is a [T] other than [not], with its view made. */
    private inline fun <reified T : Fragment> step(not: Fragment? = null): T {
        settle { flow.childFragmentManager.fragments.lastOrNull().let { it is T && it !== not && it.view != null } }
        return flow.childFragmentManager.fragments.last() as T
    }

    /** Lets animations and the rows' tap guard (400 ms) run out. */
    private fun pause() {
        var rounds = 0
        settle { ++rounds > 12 }
    }

    /** The view of [list]'s row [position], scrolled into view. */
    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        settle { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Each genre the screen lists, and whether it shows as chosen. */
    private fun shownGenres(list: RecyclerView) = (1 until list.adapter!!.itemCount).associate { p ->
        row(list, p).let { it.findViewById<TextView>(R.id.text).text.toString() to (it.findViewById<View>(R.id.fade_view).alpha == 0f) }
    }

    private fun chosenGenres(): Map<String, Boolean> {
        val all = server("recommendation/getcategories").getJSONObject("data").getJSONObject("categoryArray")
        return all.keys().asSequence().sorted().map { all.getJSONObject(it) }.associate { it.getString("categoryName") to it.getBoolean("selected") }
    }

    /** Touches the row of genre [name], which shows whole in the list. */
    private fun tapGenre(list: RecyclerView, name: String) =
        App.touch(row(list, (1 until list.adapter!!.itemCount).first { row(list, it).findViewById<TextView>(R.id.text).text == name }))

    /** Where [id] lies in [row]. */
    private fun box(row: View, id: Int) = Rect().also { row.findViewById<View>(id).getHitRect(it) }

    /** Opens [cover] of the first row and gives it [stars]. */
    private fun rate(list: RecyclerView, cover: (ItemRecommendationsBookSelectorBinding) -> View, stars: Int) {
        val first = ItemRecommendationsBookSelectorBinding.bind(row(list, 0))
        App.touch(cover(first))
        pause()
        App.touch(first.rating.findViewById(listOf(R.id.img_rating_1, R.id.img_rating_2, R.id.img_rating_3, R.id.img_rating_4, R.id.img_rating_5)[stars - 1]))
        pause()
    }

    /** The texts the recommended books' grid should show for the server's [answer]: titles of books, names of series. */
    private fun cells(answer: JSONObject) = answer.getJSONObject("data").getJSONObject("books").let { books ->
        books.keys().asSequence().sorted().map { books.getJSONObject(it) }
            .map { if (it.getString("cellType") == "book") it.getString("listTitle") else it.getString("categoryName") }.toList()
    }

    /** Picks [label] in the popup menu that shows. */
    private fun pick(label: String) {
        fun lists(v: View): List<ListView> = (v as? ListView)?.let { listOf(it) }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } }.orEmpty()
        val global = Class.forName("android.view.WindowManagerGlobal")
        fun popup() = (global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<*>)
            .flatMap { lists(it as View) }.lastOrNull { l -> (0 until l.adapter.count).any { l.adapter.getItem(it).toString() == label } }
        settle { popup() != null }
        val list = popup()!!
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == label }
        list.performItemClick(null, i, list.adapter.getItemId(i))
    }

    /** The server's recommended cells, page by page while pages come, for [filter] (a genre id) if given. */
    private fun recommended(vararg filter: Pair<String, Any>) = generateSequence(0) { it + 20 }
        .map { cells(server("recommendation/getrecommendations", "numberOfBooks" to 20, "offset" to it, *filter)) }
        .takeWhile { it.isNotEmpty() }.flatten().toList()

    /** Scrolls [grid] down until it has shown all [expected] cells; gives the cells it showed, in order. */
    private fun scrollThrough(grid: RecyclerView, expected: List<String>): List<String> {
        val seen = LinkedHashSet<String>()
        settle({ seen }) { seen += texts(grid).filter { it in expected }; grid.scrollBy(0, 150); seen.containsAll(expected) }
        return seen.toList()
    }

    @Test
    fun genresThenRatingsLeadToTheRecommendedBooksWhichAGenreFilters() {
        signIn("bram@example.test", "quill-77")
        val activity: MainActivity = launch(link("recommendations"))
        settle { activity.getPrimaryFragment() is RecommendationsFragment }
        flow = activity.getPrimaryFragment()!!

        // Genres: the server's choices show as chosen; taps add and remove genres.
        val genres = step<RecommendationsGenreSelectorFragment>().requireView()
        val list = genres.findViewById<RecyclerView>(R.id.recyclerViewGenreSelector)
        settle { (list.adapter?.itemCount ?: 0) > 1 }
        assertEquals(chosenGenres(), shownGenres(list))
        // Each name lies on its banner, which the veil of an unpicked genre covers.
        assertTrue((1 until list.adapter!!.itemCount).map { row(list, it) }.all { r ->
            box(r, R.id.image) == box(r, R.id.image_for_size) && box(r, R.id.fade_view) == box(r, R.id.image_for_size) && box(r, R.id.image_for_size).contains(box(r, R.id.text))
        })
        tapGenre(list, "Science Fiction")
        tapGenre(list, "Fantasy")
        tapGenre(list, "Mystery & Thriller")
        settle { chosenGenres().filterValues { it }.keys == setOf("Science Fiction", "Fantasy") }
        val ok = genres.findViewById<View>(R.id.ok_button_for_selection)
        settle { ok.visibility == View.VISIBLE }
        App.touch(ok)

        // Stage one: continue once the three books asked for are rated.
        val stageOne = step<RecommendationsBookSelectorFragment>()
        val books = stageOne.requireView().findViewById<RecyclerView>(R.id.recyclerViewBookSelector)
        settle { (books.adapter?.itemCount ?: 0) > 0 }
        val next = stageOne.requireView().findViewById<View>(R.id.continue_button)
        rate(books, { it.cover1Container }, 4)
        rate(books, { it.cover2Container }, 5)
        assertTrue(!next.isEnabled)
        rate(books, { it.cover3Container }, 3)
        settle { next.isEnabled }
        assertEquals(0, server("recommendation/stageone").getJSONObject("data").getInt("booksRemaining"))
        App.touch(next)

        // Stage two: one more rating, then on to the results.
        val stageTwo = step<RecommendationsBookSelectorFragment>(stageOne)
        val more = stageTwo.requireView().findViewById<RecyclerView>(R.id.recyclerViewBookSelector)
        settle { (more.adapter?.itemCount ?: 0) > 0 }
        rate(more, { it.cover1Container }, 5)
        val done = stageTwo.requireView().findViewById<View>(R.id.continue_button)
        settle { done.isEnabled }
        App.touch(done)

        // Results: the server's recommendations, the second page loaded by scrolling; then the genre picked in the filter.
        val results = step<RecommendationsBrowseBooksFragment>().requireView()
        val grid = results.findViewById<RecyclerView>(R.id.recyclerView_browse_recommendations)
        val all = recommended()
        assertTrue(all.size > 20)
        assertEquals(all, scrollThrough(grid, all))
        assertEquals(1 + all.size, grid.adapter!!.itemCount)
        App.touch(results.findViewById(R.id.filter_button))
        pick("Fantasy")
        val fantasy = recommended("categoryFilter" to 3)
        settle { grid.adapter!!.itemCount == 1 + fantasy.size }
        grid.scrollToPosition(0)
        assertEquals(fantasy, scrollThrough(grid, fantasy))

        // A series cell (its books' ratings taken back, so it is recommended) opens the series in the carousel.
        val starwake = server("booklist/series/2", "numberOfBooks" to 20).getJSONObject("data").getJSONObject("books")
        starwake.keys().forEach { server("recommendation/ratefamily", "bookId" to starwake.getJSONObject(it).getInt("id"), "rating" to 0) }
        App.touch(results.findViewById(R.id.filter_button))
        pick("Science Fiction")
        val scienceFiction = recommended("categoryFilter" to 2)
        settle { grid.adapter!!.itemCount == 1 + scienceFiction.size }
        pause()
        row(grid, 1 + scienceFiction.indexOf("Starwake Chronicles")).performClick()
        settle { (activity.getPrimaryFragment() as? BookDetailsCarouselFragment)?.view?.findViewById<RecyclerView>(R.id.recycler_view_carousel)?.adapter?.itemCount == starwake.length() }
    }
}
