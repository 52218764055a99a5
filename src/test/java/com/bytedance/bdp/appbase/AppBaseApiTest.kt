package com.bytedance.bdp.appbase

import com.tt.miniapp.page.MiniAppViewService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** API calls by name from the running mini program's JS, through the modules its context registers. */
@RunWith(RobolectricTestRunner::class)
class AppBaseApiTest {
    @Test
    fun callsReachTheirModulesHandlersThroughThePreHandlers() {
        val program = RunningMiniProgram()
        // CommonCpApiModule: async (the toast shows in the mini program's root view, which the
        // container puts on screen) and sync handlers
        val shown = program.js("showToast", "{\"title\":\"saved\"}")
        assertEquals("callback {\"errMsg\":\"showToast:ok\"}", shown)
        assertTrue(program.texts(program.app.getService(MiniAppViewService::class.java).miniAppView).contains("saved|"))
        assertEquals("callback {\"errMsg\":\"hideToast:ok\"}", program.js("hideToast"))
        assertTrue(program.js("getLaunchOptionsSync").startsWith("result {\"path\":\"pages\\/index\""))
        assertTrue(program.js("getHostInfoSync").contains("\"aid\":\"3814\""))
        // MiniAppModule's names joined to the registry; the navigate fetcher (the meta server knows no tt456)
        assertTrue(program.js("getSystemInfoSync").endsWith("\"errMsg\":\"getSystemInfoSync:ok\"}"))
        assertTrue(program.js("navigateToMiniProgram", "{\"appId\":\"tt456\"}").contains("navigateToMiniProgram:fail Internal error: request navigateApp appInfo fail"))
        // pre-handlers: host login, the platform's white list; then a handler's own param check
        assertTrue(program.js("getUserInfo").contains("getUserInfo:fail not login"))
        assertTrue(program.js("_serviceGetPhoneNumber").contains("_serviceGetPhoneNumber:fail platform auth deny"))
        assertTrue(program.js("removeFromFavorites").contains("removeFromFavorites:fail params appId is required"))
    }
}
