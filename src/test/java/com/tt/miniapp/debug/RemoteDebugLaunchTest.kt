/*
 * Checks that a preview launch carrying inspect parameters opens a WebSocket to the IDE before it
 * routes the first page. A MockWebServer plays the IDE. When the upgrade completes, it sends an
 * entrust message. The test then reads the upgrade request the launch made and checks that the
 * first route went to pages/index. The server must be started before its URL is read, and the
 * finally block closes both the app and the server whatever fails.
 */
package com.tt.miniapp.debug

import com.solrolor.start.AppStart
import com.tt.miniapp.LocalMiniApp
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A preview opened with the IDE's inspect parameters: the launch connects to the IDE and goes on once it entrusts the session. */
@RunWith(RobolectricTestRunner::class)
class RemoteDebugLaunchTest {
    @Test
    fun previewWithInspectConnectsToTheIdeBeforeTheFirstPage() {
        val ide = MockWebServer()
        // The listener sends entrust as soon as the socket opens, so the test never has to send
        // anything itself.
        ide.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                webSocket.send("{\"body\":{\"cursor\":\"1\",\"data\":{\"method\":\"entrust\"}}}")
            }
        }))
        ide.start()
        val gtoken = ide.url("/ide?token=1").toString().replace("http:", "ws:")
        // The JSON is URL-encoded so its quotes, and the ? and = of the ws URL, survive as one
        // value inside the query string.
        val inspect = URLEncoder.encode(JSONObject().put("gtoken", gtoken).toString(), "UTF-8")
        val app = LocalMiniApp(query = "version_type=preview&token=t1&inspect=$inspect&ide_inspect_version=3")
        try {
            app.open(AppStart.launch(PrintStream(ByteArrayOutputStream())))
            // takeRequest returns null after 5 s with no request, and the !! turns a launch that
            // never connected into a failure here.
            val request = ide.takeRequest(5, TimeUnit.SECONDS)!!
            // The launch keeps the gtoken's path and query and appends its own role parameter,
            // which starts with android_.
            assertTrue(request.path!!.startsWith("/ide?token=1&role=android_"))
            assertEquals("websocket", request.getHeader("Upgrade"))
            // Entrusted, the launch went on to the first page.
            assertEquals("pages/index", app.firstRoute()!!.getString("path"))
        } finally {
            app.close()
            ide.shutdown()
        }
    }
}
