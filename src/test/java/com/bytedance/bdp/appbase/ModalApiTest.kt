package com.bytedance.bdp.appbase

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
    }
}
