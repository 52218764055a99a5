package com.tt.miniapp.debug.devtool

import android.content.pm.ApplicationInfo
import android.net.LocalServerSocket
import android.net.LocalSocket
import com.solrolor.start.AppStart
import com.tt.miniapp.LocalMiniApp
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow

/**
 * In a debuggable build the main process's engine init starts the dev-tool server; a DevTools
 * client asks it for its version on localhost. Robolectric has no Unix
 * sockets: the shadows below serve each local socket name on a localhost port.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DevToolDebugServerTest.LocalServer::class, DevToolDebugServerTest.LocalClient::class])
class DevToolDebugServerTest {
    @Test
    fun debuggableBuildServesDevTools() {
        RuntimeEnvironment.getApplication().applicationInfo.flags =
            RuntimeEnvironment.getApplication().applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        val app = LocalMiniApp()
        try {
            app.open(AppStart.launch(PrintStream(ByteArrayOutputStream())))
            val port = ports.entries.first { it.key.startsWith("miniapp_debug_devtools_remote_") }.value
            Socket(InetAddress.getLoopbackAddress(), port).use { client ->
                client.getOutputStream().write("GET /json/version HTTP/1.1\r\nHost: localhost:$port\r\nConnection: close\r\n\r\n".toByteArray())
                val answer = client.getInputStream().readBytes().toString(Charsets.UTF_8)
                assertTrue(answer, answer.startsWith("HTTP/1.1 200") && answer.contains("\"User-Agent\": \"MiniAppDebugger\""))
            }
        } finally {
            app.close()
        }
    }

    @Implements(LocalServerSocket::class)
    class LocalServer {
        private lateinit var server: ServerSocket

        @Implementation
        protected fun __constructor__(name: String) {
            server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
            ports[name] = server.localPort
        }

        @Implementation
        protected fun accept(): LocalSocket =
            LocalSocket().also { Shadow.extract<LocalClient>(it).socket = server.accept() }
    }

    @Implements(LocalSocket::class)
    class LocalClient {
        var socket: Socket? = null

        @Implementation
        protected fun getInputStream() = socket!!.getInputStream()

        @Implementation
        protected fun getOutputStream() = socket!!.getOutputStream()
    }

    companion object {
        val ports = ConcurrentHashMap<String, Int>()
    }
}
