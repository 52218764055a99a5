package com.tt.miniapp

import com.solrolor.start.AppStart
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
            val container = app.open(AppStart.launch(PrintStream(ByteArrayOutputStream()))).get()
            assertTrue(container.isFinishing)
            assertNull(app.firstRoute())
        } finally {
            app.close()
        }
    }
}
