package com.lanvedex.testing

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.MainActivity
import com.lanvedex.base.network.APIVolleyRequest
import kotlinx.coroutines.awaitCancellation
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor

/**
 * Drives the real app as a user would: MainActivity launched under Robolectric against the stand-in
 * server ([StandIn]), the main looper run in bounded steps, the server asked directly for what a test
 * compares with.
 */
object App {
    /**
     * Before each test: nobody signed in (the request queue installs the cookie store that keeps the
     * login's session), no cached answers, and endless animations (Lottie loops) wait, as Compose's
     * own test rule has them.
     */
    @OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
    fun reset() {
        APIVolleyRequest.getRequestQueue().cache.clear()
        (CookieHandler.getDefault() as CookieManager).cookieStore.removeAll()
        WindowRecomposerPolicy.setFactory { it.createLifecycleAwareWindowRecomposer(NoEndlessAnimation) }
        wakeCompose()
    }

    /**
     * Compose's UI dispatcher lives across tests, but Robolectric drops the main looper's messages
     * and frame callbacks between them: one it was waiting for leaves it stalled, and Compose
     * screens never update. Runs what it holds and lets it post again.
     */
    private fun wakeCompose() {
        val ui = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        ui.javaClass.getDeclaredField("scheduledFrameDispatch").apply { isAccessible = true }.setBoolean(ui, false)
        ui.javaClass.getDeclaredMethod("performTrampolineDispatch").apply { isAccessible = true }.invoke(ui)
    }

    /** Runs the main looper in bounded steps (MainActivity reposts a 3 s task forever) until [done]. */
    fun settle(shows: () -> Any? = { null }, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out; shown: " + shows() }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** The server's own answer, asked directly (with the session cookie, when there is one). */
    fun server(path: String, vararg params: Pair<String, Any>): JSONObject {
        val connection = URL(StandIn.baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { out ->
            out.write(params.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode("$v", "UTF-8") }.toByteArray())
        }
        return JSONObject(connection.inputStream.bufferedReader().readText())
    }

    /** Signs [email] in; the app shares the session, so it starts logged in. */
    fun signIn(email: String, password: String) = server("authenticate/login", "email" to email, "password" to password)

    fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://lanvedex.example/$path"))

    /** Launches MainActivity with [intent] (the launcher's by default) and waits past the splash. */
    fun launch(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle { activity.bar.menu.size() > 0 && activity.getPrimaryFragment()?.view != null }
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        return activity
    }

    val MainActivity.bar: BottomNavigationView get() = findViewById(R.id.bottomNavigationView)

    /** Taps the bottom tab [menuId] and waits for its screen. */
    fun MainActivity.tab(menuId: Int): View {
        bar.selectedItemId = menuId
        settle { getPrimaryFragment()?.view != null }
        return getPrimaryFragment()!!.requireView()
    }

    /** The texts a screen shows, in order: its TextViews and its Compose texts. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewRootForTest -> composeTexts(view.semanticsOwner.unmergedRootSemanticsNode)
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the Compose control in [view] that shows [label]. */
    fun tap(view: View, label: String) {
        fun said(n: SemanticsNode): List<String> = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap { said(it) }
        fun find(n: SemanticsNode): SemanticsNode? = n.children.firstNotNullOfOrNull { find(it) }
            ?: n.takeIf { it.config.getOrNull(SemanticsActions.OnClick) != null && label in said(it) }
        settle { label in texts(view) }
        roots(view).firstNotNullOf { find(it.semanticsOwner.unmergedRootSemanticsNode) }.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun roots(v: View): List<ViewRootForTest> = (v as? ViewRootForTest)?.let { listOf(it) }
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } }.orEmpty()

    /**
     * Taps the Compose control that shows [label] in [holder] where it lies, as [touch] taps a view, without scrolling
     * anything first: it must lie wholly in the part of [holder] on screen.
     */
    fun touch(holder: ViewGroup, label: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        val node = roots(holder).flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
            .first { SemanticsActions.OnClick in it.config && it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == label } == true }
        // Its whole size where it lies (boundsInWindow is cut to what shows).
        val at = node.positionInWindow
        val bounds = Rect(at.x.toInt(), at.y.toInt(), at.x.toInt() + node.size.width, at.y.toInt() + node.size.height)
        val shown = Rect().also { holder.getGlobalVisibleRect(it) }
        check(shown.contains(bounds)) { "$label at $bounds, shown $shown" }
        val time = android.os.SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            holder.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, bounds.exactCenterX(), bounds.exactCenterY(), 0))
        }
    }

    private fun composeTexts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + node.children.flatMap { composeTexts(it) }

    /** Each row of a list with the texts it shows, scrolling to every row in turn. */
    fun rows(list: RecyclerView): List<Pair<View, List<String>>> = (0 until list.adapter!!.itemCount).map { position ->
        list.scrollToPosition(position)
        var rounds = 0
        settle { ++rounds > 3 && list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.let { it to texts(it) }
    }

    /**
     * Taps [view] where it lies, as a finger would: scrolled into view by its scrolling parents, it
     * must show, have a size, lie wholly inside its window and take the touch from the top view.
     */
    fun touch(view: View) {
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        // A screen still taking its answers lays itself out again: the tap waits until the view stays put. A scrolling
        // parent takes a touch while it still scrolls; drawing ends its scroll, which is left to computeScroll here.
        var still = 0
        var last = ""
        settle {
            generateSequence(view.parent as? View) { it.parent as? View }.forEach { it.computeScroll() }
            view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
            val now = IntArray(2).also { view.getLocationInWindow(it) }.toList() + view.width + view.height
            still = if ("$now" == last) still + 1 else 0
            last = "$now"
            still >= 10
        }
        val seen = Rect()
        var v: View? = view
        while (v != null) { check(v.visibility == View.VISIBLE) { "hidden: $v" }; v = v.parent as? View }
        check(view.getGlobalVisibleRect(seen) && seen.width() == view.width && seen.height() == view.height) { "not wholly in view: $view $seen" }
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = android.os.SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** The book titles of a book-list or search answer, in key order. */
    fun titles(answer: JSONObject): List<String> {
        val books = answer.getJSONObject("data").getJSONObject("books")
        return books.keys().asSequence().sorted().map { books.getJSONObject(it).getString("title") }.toList()
    }

    private object NoEndlessAnimation : InfiniteAnimationPolicy {
        override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = awaitCancellation()
    }
}
