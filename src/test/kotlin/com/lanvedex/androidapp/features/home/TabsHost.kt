package com.lanvedex.androidapp.features.home

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.androidapp.R
import com.lanvedex.androidapp.core.navigation.NavigationBottomTab
import com.lanvedex.androidapp.core.navigation.NavigationRootRouteFragmentFactory
import com.lanvedex.androidapp.core.navigation.NavigationRouteFragmentFactory
import com.lanvedex.androidapp.features.search.SearchNavigator
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.navigation.BottomNavigator
import com.lanvedex.navigation.BottomTab
import com.lanvedex.navigation.FragmentNavigator
import com.lanvedex.navigation.Route
import com.lanvedex.navigation.Tab
import com.lanvedex.testing.StandIn
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/**
 * Stands in for MainActivity (which does not compile yet): the real BottomNavigator with the app's
 * tab-root and route factories, and performSearch as MainActivity writes it.
 */
class TabsHost : AppCompatActivity(), FragmentNavigator, SearchNavigator {
    private val containerId = View.generateViewId()
    lateinit var navigator: BottomNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        ContextHolder.activity = this
        setContentView(FrameLayout(this).apply { id = containerId })
        navigator = BottomNavigator(containerId, supportFragmentManager, NavigationRootRouteFragmentFactory,
            NavigationBottomTab.values().toList(), NavigationBottomTab.Home)
        navigator.onCreate(savedInstanceState)
    }

    override fun openTab(tab: BottomTab) = openTab(tab, null, null)
    override fun openTab(tab: BottomTab, topTab: Tab?) = openTab(tab, topTab, null)
    override fun openTab(tab: BottomTab, passData: Bundle?) = openTab(tab, null, passData)
    override fun openTab(tab: BottomTab, topTab: Tab?, passData: Bundle?) = navigator.switchTab(tab, topTab, passData, pushToStack = true)
    override fun navigateTo(fragment: Fragment) = navigator.openFragmentInCurrentTab(fragment, fragment.javaClass.simpleName)
    override fun navigateTo(fragment: Fragment, tag: String) = navigator.openFragmentInCurrentTab(fragment, tag)
    override fun navigateTo(route: Route) { navigator.openFragmentInCurrentTab(NavigationRouteFragmentFactory, route) }
    override fun navigateTo(route: Route, tag: String) { navigator.openFragmentInCurrentTab(NavigationRouteFragmentFactory, route, tag) }
    override fun resetNavigator(action: String) = navigator.resetAllStacks()
    override fun resetNavigator(action: String, targetTab: BottomTab) = navigator.resetAllStacks(targetTab)
    override fun pop() { navigator.pop() }
    override fun getPrimaryFragment(): Fragment? = navigator.getPrimaryFragment()

    override fun performSearch(query: String) {
        openTab(NavigationBottomTab.Search, Bundle().apply { putString("KEY_SEARCH_QUERY", query) })
    }

    companion object {
        /** The start-up call as the app makes it, its answer kept in the settings; then the host. */
        fun start(): TabsHost {
            var answered = false
            APIRequest.connect(APIRequests.V2_STARTUP).fire(object : APIWaiter {
                override fun executionCompleted(requestType: String, result: JSONObject, isCached: Boolean, tag: String) {
                    PreferencesManager.getInstance().updatePreferencesFromStartupCall(result)
                    answered = true
                }
            })
            settle { answered }
            return Robolectric.buildActivity(TabsHost::class.java).setup().get()
        }

        /** Runs the main Looper, with the clock (frames, animations), until [done] holds. */
        fun settle(shows: () -> Any? = { null }, done: () -> Boolean) {
            val end = System.currentTimeMillis() + 15_000
            while (!done()) {
                check(System.currentTimeMillis() < end) { "timed out; shown: " + shows() }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(10)
            }
        }

        /** The texts a screen shows, in order: its TextViews and its Compose texts. */
        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is ViewRootForTest -> composeTexts(view.semanticsOwner.unmergedRootSemanticsNode)
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        /** Each row of a list with the texts it shows, scrolling to every row in turn. */
        fun rows(list: RecyclerView): List<Pair<View, List<String>>> = (0 until list.adapter!!.itemCount).map { position ->
            list.scrollToPosition(position)
            var rounds = 0
            settle { ++rounds > 3 && list.findViewHolderForAdapterPosition(position) != null }
            list.findViewHolderForAdapterPosition(position)!!.itemView.let { it to texts(it) }
        }

        /** The row of a list that shows [text], scrolled into view (rows are reused, so ask again after scrolling). */
        fun row(list: RecyclerView, text: String): View = rows(list).indexOfFirst { text in it.second }.let { position ->
            list.scrollToPosition(position)
            var rounds = 0
            settle { ++rounds > 3 && list.findViewHolderForAdapterPosition(position) != null }
            list.findViewHolderForAdapterPosition(position)!!.itemView
        }

        fun describe(view: View): String = view.javaClass.simpleName + "(" + view.visibility + "," + view.width + "x" + view.height +
            (if (view is ViewGroup && view !is ViewRootForTest) (0 until view.childCount).joinToString(",", "[", "]") { describe(view.getChildAt(it)) } else "") +
            (if (view is ViewRootForTest) view.semanticsOwner.unmergedRootSemanticsNode.children.size.toString() else "") + ")"

        private fun composeTexts(node: SemanticsNode): List<String> =
            (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + node.children.flatMap { composeTexts(it) }

        /** The server's own answer, asked directly (with the session cookie, when there is one). */
        fun server(path: String, vararg params: Pair<String, Any>): JSONObject {
            val connection = URL(StandIn.baseUrl + path).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.outputStream.use { out ->
                out.write(params.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v.toString(), "UTF-8") }.toByteArray())
            }
            return JSONObject(connection.inputStream.bufferedReader().readText())
        }

        /** The titles of a BL or search answer's books, in key order. */
        fun titles(answer: JSONObject): List<String> {
            val books = answer.getJSONObject("data").getJSONObject("books")
            return books.keys().asSequence().sorted().map { books.getJSONObject(it).getString("title") }.toList()
        }
    }
}
