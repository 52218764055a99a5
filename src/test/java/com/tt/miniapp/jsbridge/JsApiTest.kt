package com.tt.miniapp.jsbridge

import com.bytedance.bdp.appbase.RunningMiniProgram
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
        val program = RunningMiniProgram()
        assertEquals("result {\"errMsg\":\"setStorageSync:ok\"}", program.js("setStorageSync", "{\"key\":\"k\",\"data\":\"v\",\"dataType\":\"String\"}"))
        assertEquals("result {\"data\":\"v\",\"dataType\":\"String\",\"errMsg\":\"getStorageSync:ok\"}", program.js("getStorageSync", "{\"key\":\"k\"}"))
        assertEquals("callback {\"data\":\"v\",\"dataType\":\"String\",\"errMsg\":\"getStorage:ok\"}", program.js("getStorage", "{\"key\":\"k\"}"))
        assertTrue(program.js("getStorage").contains("getStorage:fail"))
        assertEquals("result {\"errMsg\":\"noSuchApi:fail api is not exist\"}", program.js("noSuchApi"))
    }
}
