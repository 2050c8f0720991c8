package com.lanvedex.androidapp

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.MainActivity
import com.lanvedex.testing.StandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import java.io.File
import java.time.Duration

/**
 * The start: not a check but a run of the real app against the stand-in server. Launches MainActivity
 * as the launcher does (or, with -Dapp.deeplink=<url>, as a user's link does), prints what the screen
 * shows and, with native graphics, writes target/app-run/main.png:
 *   mvn -B test -Dtest=AppRun -Drobolectric.graphicsMode=NATIVE [-Dapp.deeplink=https://lanvedex.example/book/12]
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {
    @Test
    fun run() {
        StandIn.start()
        val link = System.getProperty("app.deeplink")
        val intent = if (link.isNullOrBlank()) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        else Intent(Intent.ACTION_VIEW, Uri.parse(link))
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val activity = controller.get()
        val end = System.currentTimeMillis() + 15_000
        // The startup call's answer ends the splash (loadUI fills the bottom bar); MainActivity reposts a 3 s task forever, so the
        // looper only ever runs for bounded spans.
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        while (bar.menu.size() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(10) }

        println("== ${intent.action} ${link ?: ""}")
        println("title: ${activity.title}")
        texts(activity.window.decorView).forEach { println("  $it") }
        if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) == GraphicsMode.Mode.NATIVE) {
            val root = activity.window.decorView
            val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bmp))
            val file = File(File("target/app-run").apply { mkdirs() }, "main.png")
            file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: $file")
        }
        controller.pause().stop().destroy()
        StandIn.stop()
    }

    /** The texts of the shown views, Compose semantics included. */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is RootForTest -> semantics(v.semanticsOwner.rootSemanticsNode)
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun semantics(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.children.flatMap { semantics(it) }
}
