/*
 * Runs one mini program against a local MockWebServer and checks the request, download, upload and
 * socket tasks end to end. Each step queues a server response, records the count of messages
 * already sent to JS, calls the API through js, and then waits for a newer message. Each step also
 * takes the server's recorded request, so the requests stay in step with the responses. The last
 * step uses a hand-written socket server to send a close frame that MockWebServer's WebSocket
 * support would not produce.
 */
package com.tt.miniapp.api

import com.bytedance.bdp.appbase.RunningMiniProgram
import com.bytedance.bdp.appbase.assertHas
import com.he.jsbinding.JsEngine
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.ByteString.Companion.encodeUtf8
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.concurrent.thread

/**
 * Request, download, upload and socket tasks against a local server. A preview version whose IDE
 * config skips the domain check allows http/ws to any host (the permission service), so localhost.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkApiTest {
    /**
     * Started at construction, so server.url gives a live port before any test line runs.
     */
    private val server = MockWebServer().apply { start() }
    private val mp = RunningMiniProgram(query = "version_type=preview&ide_config=%7B%22skip_domain_check%22%3Atrue%7D")

    @After
    fun stop() {
        server.shutdown()
        mp.close()
    }

    /**
     * Returns the digits after "key": in an API answer, for example "3" from
     * {"socketTaskId":3,...}. If the key is missing it throws with the whole answer, so the
     * failure shows what the call returned.
     */
    private fun id(answer: String, key: String) = Regex("\"$key\":(\\d+)").find(answer)?.groupValues?.get(1) ?: throw AssertionError(answer)

    @Test
    fun requestDownloadUploadAndSocketReachTheServer() {
        server.enqueue(MockResponse().setBody("pong"))
        // The count taken before each call lets later look-ups skip messages from earlier steps,
        // as the drop(sent) in the download checks shows.
        var sent = mp.sentCount()
        assertHas(mp.js("createRequestTask", """{"url":"${server.url("/ping")}","method":"GET"}"""), "createRequestTask:ok")
        assertHas(mp.awaitSent("pong", sent), "onRequestTaskStateChange")
        assertEquals("/ping", server.takeRequest(5, TimeUnit.SECONDS)!!.path)

        // Server-timing durations with a fraction, as servers send them: the answer still comes.
        server.enqueue(MockResponse().setBody("timed").addHeader("server-timing", "edge;dur=1.5, origin;dur=20.25"))
        sent = mp.sentCount()
        mp.js("createRequestTask", """{"url":"${server.url("/timed")}","method":"GET"}""")
        assertHas(mp.awaitSent("timed", sent), "\"statusCode\":200")
        // takeRequest returns recorded requests in order, so taking each one here keeps the upload
        // check's takeRequest on the upload and not on an older request.
        server.takeRequest(5, TimeUnit.SECONDS)

        server.enqueue(MockResponse().setBody("file body"))
        sent = mp.sentCount()
        mp.js("createDownloadTask", """{"url":"${server.url("/f.txt")}"}""")
        // The answer's JSON escapes slashes as \/, so they are restored before the path is passed
        // to readFile.
        val path = Regex("\"tempFilePath\":\"([^\"]+)\"").find(mp.awaitSent("tempFilePath", sent))!!.groupValues[1].replace("\\/", "/")
        assertHas(mp.js("readFile", """{"filePath":"$path","encoding":"utf8"}"""), "\"data\":\"file body\"")
        server.takeRequest(5, TimeUnit.SECONDS)

        // A path whose folder is not there can't take the file: the download fails.
        server.enqueue(MockResponse().setBody("file body"))
        sent = mp.sentCount()
        mp.js("createDownloadTask", """{"url":"${server.url("/g.txt")}","filePath":"ttfile://user/nodir/g.txt"}""")
        // Re-evaluated on each poll: the last download state message after this step that is not a
        // progress update, which is the task's final state.
        val end = { JsEngine.received().drop(sent).lastOrNull { it.contains("onDownloadTaskStateChange") && !it.contains("progressUpdate") } }
        mp.waitUntil { end() != null }
        assertHas(end().toString(), "\"state\":\"fail\"", "save file fail")
        server.takeRequest(5, TimeUnit.SECONDS)

        // A body of unknown length (chunked) reports progress 0, never a negative one.
        server.enqueue(MockResponse().setChunkedBody("x".repeat(8192), 1024).throttleBody(1024, 150, TimeUnit.MILLISECONDS))
        sent = mp.sentCount()
        mp.js("createDownloadTask", """{"url":"${server.url("/chunked")}"}""")
        mp.awaitSent("tempFilePath", sent)
        val progress = JsEngine.received().drop(sent).filter { it.contains("progressUpdate") }
        assertTrue(progress.toString(), progress.size > 1 && progress.none { it.contains("\"progress\":-") })
        server.takeRequest(5, TimeUnit.SECONDS)

        mp.js("writeFile", """{"filePath":"ttfile://user/up.txt","data":"upload me","encoding":"utf8"}""")
        server.enqueue(MockResponse().setBody("got it"))
        sent = mp.sentCount()
        mp.js("createUploadTask", """{"url":"${server.url("/up")}","filePath":"ttfile://user/up.txt","name":"file"}""")
        mp.awaitSent("got it", sent)
        val upload = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertTrue(upload.body.readUtf8().contains("upload me"))

        val messages = LinkedBlockingQueue<String>()
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                messages.add(text)
            }
            override fun onOpen(webSocket: WebSocket, response: Response) {
                webSocket.send("welcome")
            }
        }))
        sent = mp.sentCount()
        val socket = id(mp.js("createSocketTask", """{"url":"${server.url("/ws").toString().replace("http", "ws")}"}"""), "socketTaskId")
        mp.awaitSent("welcome", sent)
        assertHas(mp.js("operateSocketTask", """{"socketTaskId":$socket,"operationType":"send","data":"hello"}"""), "operateSocketTask:ok")
        assertEquals("hello", messages.poll(5, TimeUnit.SECONDS))

        // A server that answers the handshake, then closes with an empty close frame (no status code).
        val raw = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        thread(isDaemon = true) {
            raw.accept().use { s ->
                val head = s.getInputStream().bufferedReader().let { r -> generateSequence { r.readLine()?.ifEmpty { null } }.toList() }
                val key = head.first { it.startsWith("Sec-WebSocket-Key:", true) }.substringAfter(':').trim()
                // Builds the Sec-WebSocket-Accept value that the WebSocket handshake derives from
                // the client's key. Without it the client rejects the upgrade.
                val accept = (key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").encodeUtf8().sha1().base64()
                s.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n" +
                    "Sec-WebSocket-Accept: $accept\r\n\r\n").toByteArray() + byteArrayOf(0x88.toByte(), 0))
                // Reads until the client closes, so the connection stays open and the task sees
                // the close frame, not a dropped socket.
                s.getInputStream().readBytes()
            }
        }
        sent = mp.sentCount()
        mp.js("createSocketTask", """{"url":"ws://127.0.0.1:${raw.localPort}/ws"}""")
        // 1005 is the standard code reported when a close frame carries no status.
        assertHas(mp.awaitSent("\"state\":\"close\"", sent), "\"code\":1005")
        raw.close()
    }
}
