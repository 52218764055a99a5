package com.tt.miniapp.api

import com.bytedance.bdp.appbase.RunningMiniProgram
import com.bytedance.bdp.appbase.assertHas
import com.ss.android.bytedcert.manager.CertManager
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** APIs that end at a host ability: app downloads, the face check (its server here) and the host's own payment. */
@RunWith(RobolectricTestRunner::class)
class HostApisTest {
    private val asked = java.util.concurrent.CopyOnWriteArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            asked.add(exchange.requestURI.toString())
            val out = """{"status_code":3100,"description":"name mismatch"}""".toByteArray()
            exchange.sendResponseHeaders(200, out.size.toLong())
            exchange.responseBody.use { it.write(out) }
        }
        start()
        System.setProperty(CertManager.SERVER_URL_PROPERTY, "http://127.0.0.1:${address.port}")
    }
    private val mp = RunningMiniProgram()

    @After
    fun close() {
        mp.close()
        server.stop(0)
    }

    @Test
    fun hostAbilitiesAnswerWhatThisHostHas() {
        // No host download service: the task is not supported.
        assertHas(mp.js("operateDxppTask", """{"guid":"g","app_name":"a","pkg_name":"com.x","download_url":"http://localhost/x.apk","operation":"pause"}"""),
            "operateDxppTask:fail feature is not supported in app")

        // The ticket goes to the face check's server, whose refusal comes back as the API's failure.
        val before = mp.sentCount()
        mp.js("startFacialRecognitionVerify", """{"ticket":"tk","scene":"pay","certAppId":"c1"}""")
        assertHas(mp.awaitSent("startFacialRecognitionVerify", before), "startFacialRecognitionVerify:fail user name or id card error", "\"errCode\":3100")
        assertEquals(1, asked.size)
        assertTrue(asked[0], asked[0].startsWith("/face_live/begin?") && "ticket=tk" in asked[0] && "scene=pay" in asked[0] && "cert_app_id=c1" in asked[0])
        // A second check carries its own ticket, not the first one's.
        val again = mp.sentCount()
        mp.js("startFacialRecognitionVerify", """{"ticket":"tk2","scene":"pay","certAppId":"c1"}""")
        mp.awaitSent("startFacialRecognitionVerify", again)
        assertTrue(asked[1], "ticket=tk2" in asked[1])

        // This host has no payment of its own: never paid.
        assertHas(mp.js("requestLynxPayment", """{"sdk_info":{"order":"o1"},"service":1}"""), "requestLynxPayment:fail feature is not supported in app")
    }
}
