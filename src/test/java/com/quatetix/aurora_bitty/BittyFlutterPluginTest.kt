package com.quatetix.aurora_bitty

import com.bytedance.bdp.bdpbase.schema.SchemaChecker
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.solrolor.start.AppStart
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The aurora_bitty channel, registered on MainActivity's engine by GeneratedPluginRegistrant. */
@RunWith(RobolectricTestRunner::class)
class BittyFlutterPluginTest {
    private val printed = ByteArrayOutputStream()
    private val start = AppStart.launch(PrintStream(printed))

    /** The answer to [line], waiting for it when the plugin replies from another thread. */
    private fun answer(line: String): String {
        printed.reset()
        start.handle(line)
        for (i in 0 until 50) {
            if (printed.toString().lines().any { it.startsWith("result") || it.startsWith("error") }) break
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        return printed.toString().lines().first { it.startsWith("result") || it.startsWith("error") }
    }

    @Test
    fun versionSchemaAndToast() {
        assertEquals("result \"Android 15\"", answer("aurora_bitty getPlatformVersion"))
        val answer = answer("aurora_bitty join_bitty_schema {\"appId\":\"tt123\",\"scene\":\"021001\",\"launch_from\":\"feed\",\"location\":\"home\",\"startPage\":\"pages/a\",\"startQuery\":{\"k\":\"v\"}}")
        val schema = JSONTokener(answer.removePrefix("result ")).nextValue() as String
        assertTrue(schema, schema.startsWith("sslocal://microapp?app_id=tt123&") && schema.contains("start_page=pages%2Fa%3Fk%3Dv"))
        val info = SchemaInfo.parse(schema)!!
        assertEquals(listOf("021001", "feed", "home"), listOf(info.scene, info.launchFrom, info.location))
        // The schema carries a bdpsum that checks, and fails once the schema is altered.
        assertEquals(SchemaInfo.BdpsumCheckResult.NORMAL, SchemaChecker.checkBdpSum(schema))
        assertEquals(SchemaInfo.BdpsumCheckResult.ERROR, SchemaChecker.checkBdpSum(schema.replace("tt123", "tt124")))

        start.handle("aurora_bitty toast")
        assertEquals("success", ShadowToast.getTextOfLatestToast())
    }

    /** Without a signed-in session the history server is not asked: the cached list (empty) comes back; entry values are required. */
    @Test
    fun recentListNeedsSessionAndEntryValues() {
        val server = MockWebServer()
        server.start()
        System.setProperty("bdp.api_domain", server.url("/").toString().trimEnd('/'))
        try {
            assertEquals("result \"[]\"", answer("aurora_bitty get_recent_bitty {\"scene\":\"021001\",\"launch_from\":\"feed\",\"location\":\"home\"}"))
            assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS))
            assertTrue(answer("aurora_bitty get_recent_bitty {\"scene\":\"021001\"}").startsWith("error 400"))
        } finally {
            System.clearProperty("bdp.api_domain")
            server.shutdown()
        }
    }
}
