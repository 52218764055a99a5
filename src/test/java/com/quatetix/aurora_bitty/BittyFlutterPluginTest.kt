/*
 * Drives the aurora_bitty channel through AppStart and reads the replies with answer, which polls
 * the printed output because some replies arrive from another thread. The tests check the platform
 * version, the mini program schema built by join_bitty_schema and the toast. The schema checks
 * cover its scene fields and its bdpsum. The tests also cover clearing storage and the error for a
 * join without a scene.
 */
package com.quatetix.aurora_bitty

import com.bytedance.bdp.bdpbase.schema.SchemaChecker
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.solrolor.start.AppStart
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The aurora_bitty channel, registered on MainActivity's engine by GeneratedPluginRegistrant. */
@RunWith(RobolectricTestRunner::class)
class BittyFlutterPluginTest {
    private val printed = ByteArrayOutputStream()
    private val start = AppStart.launch(PrintStream(printed))

    /**
     * Binds the shared answer helper to this test's start and output buffer.
     */
    private fun answer(line: String) = answer(start, printed, line)

    @Test
    fun versionSchemaAndToast() {
        assertEquals("result \"Android 15\"", answer("aurora_bitty getPlatformVersion"))
        val answer = answer("aurora_bitty join_bitty_schema {\"appId\":\"tt123\",\"scene\":\"021001\",\"launch_from\":\"feed\",\"location\":\"home\",\"startPage\":\"pages/a\",\"startQuery\":{\"k\":\"v\"}}")
        val schema = JSONTokener(answer.removePrefix("result ")).nextValue() as String
        // The start query is appended to the start page and URL-encoded as one value, so pages/a
        // with k=v becomes pages%2Fa%3Fk%3Dv.
        assertTrue(schema, schema.startsWith("sslocal://microapp?app_id=tt123&") && schema.contains("start_page=pages%2Fa%3Fk%3Dv"))
        val info = SchemaInfo.parse(schema)!!
        assertEquals(listOf("021001", "feed", "home"), listOf(info.scene, info.launchFrom, info.location))
        // The schema carries a bdpsum that checks, and fails once the schema is altered.
        assertEquals(SchemaInfo.BdpsumCheckResult.NORMAL, SchemaChecker.checkBdpSum(schema))
        assertEquals(SchemaInfo.BdpsumCheckResult.ERROR, SchemaChecker.checkBdpSum(schema.replace("tt123", "tt124")))

        start.handle("aurora_bitty toast")
        assertEquals("success", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun clearingStorageAndAJoinWithoutASceneAreAnswered() {
        assertEquals("result null", answer("aurora_bitty cleanAllMiniAppStorage"))
        // A join carrying only appId is refused with error code 400.
        assertTrue(answer("aurora_bitty join_bitty_schema {\"appId\":\"tt123\"}").startsWith("error 400 "))
    }
}

/** The reply line (result or error) the start prints to [printed] for [line], waiting for it when the plugin replies from another thread; "" when none comes. */
internal fun answer(start: AppStart, printed: ByteArrayOutputStream, line: String): String {
    // Clears earlier output so that only this call's reply line can match.
    printed.reset()
    start.handle(line)
    repeat(50) {
        // Up to 50 rounds of 50 ms, about 2.5 seconds, idling the main looper between checks so
        // replies posted to it are delivered.
        printed.toString().lines().firstOrNull { it.startsWith("result") || it.startsWith("error") }?.let { return it }
        Thread.sleep(50)
        ShadowLooper.idleMainLooper()
    }
    return ""
}
