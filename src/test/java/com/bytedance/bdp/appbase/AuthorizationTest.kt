package com.bytedance.bdp.appbase

import com.he.jsbinding.JsEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** An API that needs a scope asks for it in the permission dialog once; the answer is remembered. */
@RunWith(RobolectricTestRunner::class)
class AuthorizationTest {
    @Test
    fun scopeIsAskedOnceAndTheAnswerRemembered() {
        val program = RunningMiniProgram()
        program.js("chooseAddress")
        val asked = ShadowDialog.getLatestDialog()
        assertTrue(program.texts().endsWith("Deny|Allow|"))
        assertEquals("{\"errMsg\":\"chooseAddress:fail auth deny\",\"errNo\":10200}", program.click("bdp_auth_dialog_cancel"))
        assertEquals("callback {\"errMsg\":\"chooseAddress:fail auth deny\",\"errNo\":10200}", program.js("chooseAddress"))
        assertSame(asked, ShadowDialog.getLatestDialog())

        program.js("setClipboardData", "{\"data\":\"hello\"}")
        program.js("getClipboardData")
        assertTrue(program.texts().contains("Read your clipboard"))
        assertEquals("{\"data\":\"hello\",\"errMsg\":\"getClipboardData:ok\"}", program.click("bdp_auth_dialog_allow"))
        val allowed = ShadowDialog.getLatestDialog()
        assertEquals("callback {\"data\":\"hello\",\"errMsg\":\"getClipboardData:ok\"}", program.js("getClipboardData"))
        assertSame(allowed, ShadowDialog.getLatestDialog())

        // a scope with system permissions: they are asked of the system after the dialog, and the user allows them
        program.js("openLocation", "{\"latitude\":1.0,\"longitude\":2.0}")
        assertNotSame(allowed, ShadowDialog.getLatestDialog())
        assertTrue(program.answer("tap Allow", "permission ").contains("permission android.permission.ACCESS_COARSE_LOCATION"))
        assertTrue(program.answer("allow", "openLocation:").contains("callback {\"errMsg\":\"openLocation:ok\"}"))

        // back from the map, the system's camera refused once, two calls then wait on its one dialog: both hear the user allow it
        program.start.handle("back")
        program.js("authorize", "{\"scope\":\"scope.camera\"}")
        assertTrue(program.answer("tap Allow", "permission ").contains("permission android.permission.CAMERA"))
        assertTrue(program.answer("deny", "authorize:").contains("authorize:fail system auth deny"))
        program.js("authorize", "{\"scope\":\"scope.camera\"}")
        program.js("authorize", "{\"scope\":\"scope.camera\"}")
        val before = program.sentCount()
        program.start.handle("allow")
        val answered = { JsEngine.received().drop(before).count { it.contains("authorize:ok") } }
        program.waitUntil { answered() == 2 }
        assertEquals(2, answered())
    }
}
