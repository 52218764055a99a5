package com.tt.miniapp.manager.preload

import com.bytedance.bdp.appbase.RunningMiniProgram
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** preloadMiniProgram from the running mini program's JS: the main process's preload asks the meta server for each app. */
@RunWith(RobolectricTestRunner::class)
class PreloadMiniProgramTest {
    @Test
    fun preloadFetchesTheAppsMeta() {
        val program = RunningMiniProgram(encrypted = mapOf("ttcode" to "[\"preloadMiniProgram\"]"))
        try {
            assertEquals("callback {\"errMsg\":\"preloadMiniProgram:ok\"}",
                program.js("preloadMiniProgram", "{\"appList\":[{\"appId\":\"tt456\"}]}"))
            val metas = generateSequence { program.local.server.takeRequest(5, TimeUnit.SECONDS) }
                .map { it.requestUrl!! }.filter { it.encodedPath == "/api/apps/v3/meta" }
            assertEquals("tt456", metas.map { it.queryParameter("appid") }.first { it != "tt123" })
        } finally {
            program.close()
        }
    }
}
