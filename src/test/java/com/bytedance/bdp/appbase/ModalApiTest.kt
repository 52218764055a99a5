package com.bytedance.bdp.appbase

import android.view.View
import com.he.jsbinding.JsEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** showModal and showActionSheet: the dialog shown, and the choice tapped answered to JS. */
@RunWith(RobolectricTestRunner::class)
class ModalApiTest {
    @Test
    fun modalAndActionSheetAnswerTheClickedChoice() {
        val program = RunningMiniProgram()
        program.js("showModal", "{\"title\":\"Quit\",\"content\":\"Sure?\",\"confirmText\":\"Yes\",\"cancelText\":\"No\"}")
        assertEquals("Quit|Sure?|No|Yes|", program.texts())
        // The start's tap: JS gets the choice, and the print waits for the dialog's fade, so the screen under it prints.
        val tapped = program.start.handle("tap Yes")
        assertTrue(tapped, tapped.startsWith("callback {\"confirm\":true,\"cancel\":false,\"errMsg\":\"showModal:ok\"}\n" +
            "screen ${program.activity.javaClass.name}\n"))

        program.js("showActionSheet", "{\"itemList\":[\"a\",\"b\"]}")
        assertEquals("{\"tapIndex\":1,\"errMsg\":\"showActionSheet:ok\"}", program.click("b"))

        // A double tap on the button, the second during the dismiss fade, answers JS once.
        program.js("showModal", "{\"title\":\"Twice\",\"content\":\"Sure?\",\"confirmText\":\"Yes\"}")
        val sent = program.sentCount()
        val yes = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(yes, "Yes", View.FIND_VIEWS_WITH_TEXT)
        yes.first().performClick()
        yes.first().performClick()
        program.awaitSent("showModal:ok", sent)
        repeat(10) { program.start.pass(); Thread.sleep(50) }
        assertEquals(1, JsEngine.received().drop(sent).count { it.contains("showModal:ok") })
    }
}
