package com.tt.miniapp.manager.preload

import com.bytedance.bdp.appbase.RunningMiniProgram
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.LocalServers

/** preloadMiniProgram from the running mini program's JS: the main process's preload asks the meta server for each app. */
@RunWith(RobolectricTestRunner::class)
class PreloadMiniProgramTest {
    @Test
    fun preloadFetchesTheAppsMeta() {
        val program = RunningMiniProgram(encrypted = mapOf("ttcode" to "[\"preloadMiniProgram\"]"))
        try {
            assertEquals("callback {\"errMsg\":\"preloadMiniProgram:ok\"}",
                program.js("preloadMiniProgram", "{\"appList\":[{\"appId\":\"tt456\"}]}"))
            val tt456 = Regex("GET /api/apps/v3/meta\\?(.*&)?appid=tt456[& ].*")
            repeat(50) { if (LocalServers.served().none { it.matches(tt456) }) Thread.sleep(100) }
            assertTrue(LocalServers.served().toString(), LocalServers.served().any { it.matches(tt456) })
            // A list with no appId preloads nothing, and the JS is told so.
            assertEquals("callback {\"errMsg\":\"preloadMiniProgram:fail No valid appid\",\"errNo\":21100}",
                program.js("preloadMiniProgram", "{\"appList\":[{\"appType\":1}]}"))
        } finally {
            program.close()
        }
    }
}
