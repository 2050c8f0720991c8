package com.lanvedex.testing

import android.os.Looper
import com.lanvedex.base.network.NetworkConstants
import com.lanvedex.stubserver.StandInServer
import org.robolectric.Shadows.shadowOf

/**
 * The stand-in API server for one test class: start() in @BeforeClass, stop() in @AfterClass.
 */
object StandIn {
    lateinit var server: StandInServer
        private set

    val baseUrl: String get() = server.baseUrl()

    @JvmStatic
    fun start(): StandInServer {
        server = StandInServer.start(0)
        NetworkConstants.setApiBaseUrl(server.baseUrl())
        return server
    }

    @JvmStatic
    fun stop() = server.stop()

    /** Runs the main Looper, where Volley delivers, until [done] holds; fails after 10 s. */
    fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for the server's answer" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
