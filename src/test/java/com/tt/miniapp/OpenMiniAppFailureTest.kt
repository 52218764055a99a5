package com.tt.miniapp

import com.bytedance.bdp.appbase.assertHas
import com.solrolor.start.AppStart
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsInHostStackActivity0
import com.tt.miniapphost.placeholder.MiniAppHostFloatStyleActivity0
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A meta that says the mini program is offline (state 2) stops the launch: the container closes before any page. */
@RunWith(RobolectricTestRunner::class)
class OpenMiniAppFailureTest {
    @Test
    fun offlineMetaClosesTheContainer() {
        val app = LocalMiniApp(meta = { put("state", 2) })
        try {
            val printed = ByteArrayOutputStream()
            val start = AppStart.launch(PrintStream(printed))
            app.launch(start)
            val opened = "opened " + MiniAppChildProcessMultiInsInHostStackActivity0::class.java.name
            app.waitFor(start) { printed.toString().contains(opened) && start.screens().none { it is MiniAppChildProcessMultiInsInHostStackActivity0 } }
            assertHas(printed.toString(), opened)
            assertTrue(start.screens().none { it is MiniAppChildProcessMultiInsInHostStackActivity0 })
            assertNull(app.firstRoute())
            // A float-style container started by intent with no launch in it closes too.
            assertHas(start.handle("open " + MiniAppHostFloatStyleActivity0::class.java.name), "(finished)")
            assertTrue(start.screens().none { it is MiniAppHostFloatStyleActivity0 })
        } finally {
            app.close()
        }
    }
}
