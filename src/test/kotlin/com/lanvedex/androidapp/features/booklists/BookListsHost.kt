package com.lanvedex.androidapp.features.booklists

import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.lanvedex.androidapp.R
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.androidapp.features.home.booklists.BookListDetailsFragment
import com.lanvedex.androidapp.features.home.booklists.BookListViewAllFragment
import com.lanvedex.base.ContextHolder
import com.lanvedex.navigation.BottomTab
import com.lanvedex.navigation.FragmentNavigator
import com.lanvedex.navigation.Route
import com.lanvedex.navigation.Tab
import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import com.lanvedex.testing.StandIn

/** A plain activity hosting the book-list screens (MainActivity does not compile yet); routes as the route factory maps them. */
class BookListsHost : AppCompatActivity(), FragmentNavigator {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        ContextHolder.activity = this
        setContentView(FrameLayout(this).apply { id = CONTAINER })
    }

    val current: Fragment? get() = supportFragmentManager.findFragmentById(CONTAINER)

    override fun navigateTo(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction().replace(CONTAINER, fragment, tag).addToBackStack(tag).commit()
    }
    override fun navigateTo(fragment: Fragment) = navigateTo(fragment, "")
    override fun navigateTo(route: Route, tag: String) = navigateTo(
        when (route) {
            is NavigationRoute.BookListDetails -> BookListDetailsFragment.newInstance(route.details)
            is NavigationRoute.BookListsViewAll -> BookListViewAllFragment.newInstance(route.type)
            else -> error("not a book-list route: $route")
        }, tag)
    override fun navigateTo(route: Route) = navigateTo(route, "")
    override fun pop() { supportFragmentManager.popBackStack() }
    override fun openTab(tab: BottomTab) {}
    override fun openTab(tab: BottomTab, topTab: Tab?) {}
    override fun openTab(tab: BottomTab, passData: Bundle?) {}
    override fun openTab(tab: BottomTab, topTab: Tab?, passData: Bundle?) {}
    override fun resetNavigator(action: String) {}
    override fun resetNavigator(action: String, targetTab: BottomTab) {}
    override fun getPrimaryFragment(): Fragment? = current

    companion object {
        const val CONTAINER = 0x7f0e0001

        /** Runs the main Looper, advancing its clock so layout frames run too, until [done] holds (10 s max). */
        fun await(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!done()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(5)
            }
        }

        /** A call straight to the stand-in server (setting up data); answers its data object. */
        fun call(path: String, token: String?, vararg params: Pair<String, String>): JSONObject {
            val connection = URL(StandIn.baseUrl + path).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
            connection.outputStream.use { out ->
                out.write(params.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray())
            }
            return JSONObject(connection.inputStream.bufferedReader().readText()).getJSONObject("data")
        }

        /** Signs the app in: the login answer's session cookie goes to the JVM's cookie handler, which the app's calls share. */
        fun login(email: String, password: String): String {
            CookieHandler.setDefault(CookieManager())
            return call("authenticate/login", null, "email" to email, "password" to password).getString("token")
        }

        /** The ids of a list's books, as the server holds them. */
        fun bookIds(listType: String, name: String, token: String?): List<Int> {
            val lists = call("booklist/lists", token, "listType" to listType, "limit" to "100").getJSONArray("bookLists")
            val list = (0 until lists.length()).map { lists.getJSONObject(it) }.first { it.getString("booklistName") == name }
            return list.getJSONArray("bookIds").let { ids -> (0 until ids.length()).map { ids.getString(it).toInt() } }
        }
    }
}
