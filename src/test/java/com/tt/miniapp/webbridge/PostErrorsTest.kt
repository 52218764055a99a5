/*
 * Launches a local mini program and waits until its first route exists. It then sends a page-js
 * postErrors and checks that the launch view ends up showing a TextView reading Load failed
 * (5001). The first wait makes sure a page is routed before the error is posted. The second wait
 * polls the container's views until the text appears.
 */
package com.tt.miniapp.webbridge

import android.widget.TextView
import com.solrolor.start.AppStart
import com.tt.miniapp.LocalMiniApp
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsInHostStackActivity0
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A page's postErrors before the page has loaded (the start's page-js line) shows the failure on the launch view. */
@RunWith(RobolectricTestRunner::class)
class PostErrorsTest {
    @Test
    fun postErrorsShowsOnTheLaunchView() {
        val app = LocalMiniApp()
        try {
            val start = AppStart.launch(PrintStream(ByteArrayOutputStream()))
            app.launch(start)
            app.waitFor(start) { app.firstRoute() != null }
            assertEquals("result {\"errMsg\":\"postErrors:ok\"}\n", start.handle("page-js postErrors {\"errMsg\":\"Script error\"}"))
            // The launch view lives in the child-process placeholder activity; single() fails
            // unless exactly one such screen is open.
            val container = start.screens().filterIsInstance<MiniAppChildProcessMultiInsInHostStackActivity0>().single()
            // isShown needs the view and all its parents visible, so a hidden text with the same
            // words does not count.
            fun failed() = LocalMiniApp.views(container.window.decorView).any { it is TextView && it.isShown && it.text.toString() == "Load failed (5001)" }
            app.waitFor(start) { failed() }
            assertTrue(failed())
        } finally {
            app.close()
        }
    }
}
