package com.tt.miniapp.titlemenu

import android.view.View
import android.widget.TextView
import com.bytedance.bdp.resources.R
import com.solrolor.start.AppStart
import com.tt.miniapp.LocalMiniApp
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import com.he.jsbinding.JsEngine
import com.tt.miniapp.feedback.entrance.FAQActivity

/** The first page's title bar "more" button opens the title menu over the running mini program; its items act. */
@RunWith(RobolectricTestRunner::class)
class TitleMenuTest {
    @Test
    fun moreButtonOpensMenuOfItsItems() {
        val local = LocalMiniApp()
        try {
            val printed = ByteArrayOutputStream()
            val start = AppStart.launch(PrintStream(printed))
            val container = local.open(start)
            assertTrue(container.findViewById<View>(R.id.microapp_m_title_bar_more).performClick())
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            // The app's name over its items; favorite and shortcut show only when the host offers them.
            assertEquals(listOf("Local", "Share", "Feedback and help", "Cancel"), LocalMiniApp.views(dialog.window!!.decorView)
                .filter { it is TextView && it.text.isNotEmpty() }.map { (it as TextView).text.toString() })
            // Share asks the app's JS for its share message; feedback opens the help screen.
            fun click(item: String) {
                container.findViewById<View>(R.id.microapp_m_title_bar_more).performClick()
                start.handle("tap $item")
                repeat(20) { start.pass(); Thread.sleep(50) }
            }
            click("Share")
            assertEquals("subscribeHandler onShareAppMessage {\"channel\":\"\",\"from\":\"menu\",\"webViewUrl\":\"\"} 0", JsEngine.received().last())
            click("Feedback and help")
            assertTrue(printed.toString().contains("opened " + FAQActivity::class.java.name))
        } finally {
            local.close()
        }
    }
}
