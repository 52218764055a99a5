package com.tt.miniapp.debug.devtool

import com.solrolor.start.AppStart
import com.tt.miniapp.LocalMiniApp
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.InetAddress
import java.net.Socket
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * In a debuggable start (its option start.debuggable) the main process's engine init starts the
 * dev-tool server on a local socket; the start prints its name and port (the phone's local sockets
 * are ports of this machine), where a DevTools client asks it for its version.
 */
@RunWith(RobolectricTestRunner::class)
class DevToolDebugServerTest {
    @Test
    fun debuggableBuildServesDevTools() {
        System.setProperty("start.debuggable", "true")
        val printed = ByteArrayOutputStream()
        val app = LocalMiniApp()
        try {
            val start = AppStart.launch(PrintStream(printed))
            app.open(start)
            val opened = Regex("local socket miniapp_debug_devtools_remote_\\d+ (\\d+)")
            app.waitFor(start) { opened.containsMatchIn(printed.toString()) }
            val port = opened.find(printed.toString())!!.groupValues[1].toInt()
            Socket(InetAddress.getLoopbackAddress(), port).use { client ->
                client.getOutputStream().write("GET /json/version HTTP/1.1\r\nHost: localhost:$port\r\nConnection: close\r\n\r\n".toByteArray())
                val answer = client.getInputStream().readBytes().toString(Charsets.UTF_8)
                assertTrue(answer, answer.startsWith("HTTP/1.1 200") && answer.contains("\"User-Agent\": \"MiniAppDebugger\""))
            }
        } finally {
            System.clearProperty("start.debuggable")
            app.close()
        }
    }
}
