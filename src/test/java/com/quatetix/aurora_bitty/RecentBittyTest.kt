/*
 * Opens a local mini program through LocalMiniApp so that a recent entry and some stored data
 * exist, then queries both over aurora_bitty. Replies are read with the shared answer helper.
 * get_recent_bitty's result is a JSON string that holds an array, so it is decoded twice. The
 * LocalMiniApp is closed in finally whatever the assertions do.
 */
package com.quatetix.aurora_bitty

import com.solrolor.start.AppStart
import com.tt.miniapp.LocalMiniApp
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.json.JSONArray
import org.json.JSONTokener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** aurora_bitty's calls on what a real open left behind: the recent list and the mini programs' storage. */
@RunWith(RobolectricTestRunner::class)
class RecentBittyTest {
    private val printed = ByteArrayOutputStream()
    private val start = AppStart.launch(PrintStream(printed))

    /** The open is recorded (the history server accepts it) and listed with a schema built from the entry values; clearing all storage empties the app's storage. */
    @Test
    fun openedAppIsListedAndItsStorageCleared() {
        val local = LocalMiniApp()
        try {
            local.open(start)
            val entry = "{\"scene\":\"021001\",\"launch_from\":\"feed\",\"location\":\"home\"}"
            var list = JSONArray()
            // The open is recorded in the background, so the list is polled up to 30 times at 100
            // ms until it has an entry.
            for (i in 0 until 30) {
                list = JSONArray(JSONTokener(answer(start, printed, "aurora_bitty get_recent_bitty $entry").removePrefix("result ")).nextValue() as String)
                if (list.length() > 0) break
                Thread.sleep(100)
            }
            val app = list.getJSONObject(0)
            assertEquals(listOf("tt123", "Local"), listOf(app.getString("appId"), app.getString("appName")))
            assertTrue(app.getString("schema"), app.getString("schema").startsWith("sslocal://microapp?app_id=tt123&"))
            // An entry without launch_from and location is refused with error 400.
            assertTrue(answer(start, printed, "aurora_bitty get_recent_bitty {\"scene\":\"021001\"}").startsWith("error 400"))

            // Stores k=v through the running mini program's JS API so that clearing has something
            // to remove.
            assertTrue(start.handle("js setStorageSync {\"key\":\"k\",\"data\":\"v\",\"dataType\":\"String\"}").contains("setStorageSync:ok"))
            assertEquals("result null", answer(start, printed, "aurora_bitty preload"))
            start.handle("aurora_bitty cleanAllMiniAppStorage")
            var stored = ""
            // Clearing runs in the background, so storage is re-read up to 40 times at 50 ms until
            // the value is gone.
            for (i in 0 until 40) {
                stored = start.handle("js getStorageSync {\"key\":\"k\"}")
                if (!stored.contains("\"data\":\"v\"")) break
                Thread.sleep(50)
            }
            assertTrue(stored, stored.contains("getStorageSync") && !stored.contains("\"data\":\"v\""))
        } finally {
            local.close()
        }
    }
}
