package com.bytedance.bdp.appbase

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** showModal and showActionSheet: the dialog shown, and the choice clicked answered to JS. */
@RunWith(RobolectricTestRunner::class)
class ModalApiTest {
    @Test
    fun modalAndActionSheetAnswerTheClickedChoice() {
        val program = RunningMiniProgram()
        program.js("showModal", "{\"title\":\"Quit\",\"content\":\"Sure?\",\"confirmText\":\"Yes\",\"cancelText\":\"No\"}")
        assertEquals("Quit|Sure?|No|Yes|", program.texts())
        assertEquals("{\"confirm\":true,\"cancel\":false,\"errMsg\":\"showModal:ok\"}", program.click("modal_positive_button"))

        program.js("showActionSheet", "{\"itemList\":[\"a\",\"b\"]}")
        assertEquals("{\"tapIndex\":1,\"errMsg\":\"showActionSheet:ok\"}", program.click("b"))
    }
}
