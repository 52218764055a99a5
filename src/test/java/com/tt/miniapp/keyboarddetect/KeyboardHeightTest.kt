/*
 * Checks that the page's keyboard height service takes the height from how far the decor view
 * reaches below its visible display frame, and that it tells observers of each change. The test
 * lays the decor out taller and then back. It dispatches a global layout itself after each change
 * to run the service.
 */
package com.tt.miniapp.keyboarddetect

import android.graphics.Rect
import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager
import com.solrolor.start.AppStart
import com.tt.frontendapiinterface.IKeyboardObserver
import com.tt.miniapp.LocalMiniApp
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The running mini program's page watches its container's window for the soft keyboard. */
@RunWith(RobolectricTestRunner::class)
class KeyboardHeightTest {
    private val local = LocalMiniApp()

    @After
    fun closeServer() = local.close()

    @Test
    fun keyboardCoveringTheWindowBottomIsHeard() {
        val container = local.open(AppStart.launch(PrintStream(ByteArrayOutputStream())))
        val service = MiniAppContextManager.getAllAppContext().single().getService(KeyBoardHeightService::class.java)
        val heard = ArrayList<String>()
        // Observers get the new height and the one before it; the log writes them as
        // before->after, so each entry shows one change.
        service.addObserver(IKeyboardObserver { height, origin -> heard.add("$origin->$height") })
        val decor = container.window.decorView
        val visible = Rect().also { decor.getWindowVisibleDisplayFrame(it) }
        // The keyboard leaves out the window's bottom 400 px of the visible frame.
        decor.layout(0, 0, decor.width, visible.bottom + 400)
        decor.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(400, service.getKeyboardHeight())
        // Back at the visible bottom the gap is 0, which the observer hears as 400->0.
        decor.layout(0, 0, decor.width, visible.bottom)
        decor.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(listOf("0->400", "400->0"), heard)
    }
}
