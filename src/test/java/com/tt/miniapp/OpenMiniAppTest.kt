package com.tt.miniapp

import com.bytedance.bdp.appbase.process.BdpProcessManager
import com.he.jsbinding.JsEngine
import com.solrolor.start.AppStart
import com.tt.miniapp.view.webcore.NestWebView
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * open_bitty on the aurora_bitty channel opens the mini program: meta, package, JS service, first page;
 * the main process prepares the launch through the program process's bound service.
 */
@RunWith(RobolectricTestRunner::class)
class OpenMiniAppTest {
    @Test
    fun openBittyReachesTheFirstPage() {
        val app = LocalMiniApp()
        try {
            val container = app.open(AppStart.launch(PrintStream(ByteArrayOutputStream())))
            val route = app.firstRoute()!!
            assertEquals("pages/index", route.getString("path"))
            assertEquals("appLaunch", route.getString("openType"))
            assertFalse(container.isFinishing)
            // prepareLaunch reached the program's process over the binder its service gave, and the JS service got its env.
            assertTrue(BdpProcessManager.getInstance().getProcessInfoWithTag(":miniappX").bdpIpc.isConnected)
            assertTrue(JsEngine.received().any { it.startsWith("subscribeHandler onAppServiceReady ") })
            // The page's render view is on screen.
            assertTrue(LocalMiniApp.views(container.window.decorView).any { it is NestWebView })
        } finally {
            app.close()
        }
    }
}
