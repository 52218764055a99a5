/*
 * Sends js lines through the start to a running local mini program and checks the exact replies.
 * Sync APIs answer with a result line, async ones with a callback line, and a name with no API
 * still gets a result line whose errMsg says fail. The storage calls share state, so
 * setStorageSync must run before the two reads.
 */
package com.tt.miniapp.jsbridge

import com.solrolor.start.AppStart
import com.tt.miniapp.LocalMiniApp
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start's `js` line: the running mini program's JS calls APIs by name through its JS bridge. */
@RunWith(RobolectricTestRunner::class)
class JsApiTest {
    @Test
    fun syncAsyncAndUnknownApis() {
        val app = LocalMiniApp()
        val start = AppStart.launch(PrintStream(ByteArrayOutputStream()))
        app.open(start)

        assertEquals("result {\"errMsg\":\"setStorageSync:ok\"}\n", start.handle("js setStorageSync {\"key\":\"k\",\"data\":\"v\",\"dataType\":\"String\"}"))
        assertEquals("result {\"data\":\"v\",\"dataType\":\"String\",\"errMsg\":\"getStorageSync:ok\"}\n", start.handle("js getStorageSync {\"key\":\"k\"}"))
        assertEquals("callback {\"data\":\"v\",\"dataType\":\"String\",\"errMsg\":\"getStorage:ok\"}\n", start.handle("js getStorage {\"key\":\"k\"}"))
        // Without a key getStorage fails instead of returning the stored value.
        assertTrue(start.handle("js getStorage {}").contains("getStorage:fail"))
        assertEquals("result {\"errMsg\":\"noSuchApi:fail api is not exist\"}\n", start.handle("js noSuchApi {}"))
        app.close()
    }
}
