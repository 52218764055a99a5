/*
 * Drives the dev-tool server's HTTP reader, HTTP writer and WebSocket session over in-memory byte
 * streams, with no socket. The first test feeds one reader two back-to-back requests. It reads the
 * first body by its Content-Length before the next request line, then checks the writer's exact
 * bytes. The second test builds masked client frames by hand and runs the session to the end of
 * its input. It checks both the callbacks the session made and the unmasked frames it wrote back.
 */
package com.tt.miniapp.debug.devtool

import android.app.Application
import android.net.Uri
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/** The dev-tool debug server's connection rules: HTTP requests in and out, and a WebSocket session. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DevToolConnectionTest {
    @Test
    fun requestsAreReadInOrderAndAnsweredWithTheStatusLine() {
        // The body "{}" is exactly the 2 bytes Content-Length gives, and the second request starts
        // right after it, so a miscount would misread the next request line.
        val input = "GET /json/list HTTP/1.1\r\nConnection: keep-alive\r\nContent-Length: 2\r\n\r\n{}" +
            "GET /x HTTP/1.1\r\n\r\n"
        val reader = BdpDebugHttpReader(ByteArrayInputStream(input.toByteArray()))
        val first = reader.readRequest()!!
        assertEquals("GET", first.method)
        assertEquals("/json/list", first.uri.path)
        assertTrue(first.isKeepAlive)
        // Reading the body here leaves the stream at the second request line.
        assertEquals("{}", String(reader.readRequestBody(first.contentLength)))
        assertEquals("/x", reader.readRequest()!!.uri.path)
        // At end of input readRequest returns null rather than throwing.
        assertEquals(null, reader.readRequest())

        val out = ByteArrayOutputStream()
        BdpDebugHttpWriter(out).write(BdpDebugHttpResponse(200, "OK", hashMapOf("Content-Length" to "2"), "[]", null))
        // The writer emits the status line, each header as Name: value with CRLF, a blank line and
        // then the body, adding no headers of its own.
        assertEquals("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n[]", out.toString())
    }

    @Test
    fun sessionReadsMaskedMessagesAnswersPingsAndEchoesTheClose() {
        val mask = byteArrayOf(1, 2, 3, 4)
        fun clientFrame(opcode: Int, payload: ByteArray, fin: Boolean = true): ByteArray {
            // Each payload byte is XORed with mask byte index % 4, e.g. 'h' (0x68) xor 1 gives
            // 0x69.
            val masked = ByteArray(payload.size) { (payload[it].toInt() xor mask[it % 4].toInt()).toByte() }
            // The first byte is the FIN bit 0x80 plus the opcode. The second is the mask bit 0x80
            // plus the length, which only fits payloads under 126 bytes. The 4 mask bytes and the
            // masked payload follow.
            return byteArrayOf(((if (fin) 0x80 else 0) or opcode).toByte(), (0x80 or payload.size).toByte()) + mask + masked
        }
        // "hi" comes in two fragments (the second with opcode 0, continuation), a ping between them.
        val input = clientFrame(1, "h".toByteArray(), fin = false) + clientFrame(9, "p".toByteArray()) +
            clientFrame(0, "i".toByteArray()) + clientFrame(8, byteArrayOf(0x03, 0xE8.toByte()))
        val out = ByteArrayOutputStream()
        val events = ArrayList<String>()
        val session = WebSocketSession("1", Uri.parse("/ws"), BufferedInputStream(ByteArrayInputStream(input)),
            BufferedOutputStream(out), object : WebSocketSession.Callback {
                override fun onOpen(session: WebSocketSession) { events.add("open") }
                override fun onMessage(session: WebSocketSession, str: String) { events.add("text $str") }
                override fun onMessage(session: WebSocketSession, bytes: ByteArray, length: Int) { events.add("binary") }
                override fun onClose(session: WebSocketSession, code: Int, phrase: String) { events.add("close $code") }
                override fun onError(session: WebSocketSession, error: Throwable) { events.add("error") }
            })
        // handle works through the frames in order and returns after the close frame, so the
        // events list is complete when checked.
        session.handle()

        // The ping and the first fragment raise no events of their own: the two text fragments
        // join into one message, and 0x03E8 in the close payload is code 1000.
        assertEquals(listOf("open", "text hi", "close 1000"), events)
        val close = "Received close frame".toByteArray()
        // Server frames are unmasked. 0x8A is FIN plus opcode 10, a pong echoing the ping's 'p'.
        // 0x88 is FIN plus close, with length 2 plus the reason's size, the same code 1000 and the
        // reason text.
        val expected = byteArrayOf(0x8A.toByte(), 1, 'p'.code.toByte()) +
            byteArrayOf(0x88.toByte(), (2 + close.size).toByte(), 0x03, 0xE8.toByte()) + close
        assertArrayEquals(expected, out.toByteArray())
    }
}
