package com.bytedance.bdp.appbase

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * addShortcut for an app whose meta (its encrypted safe code) allows the API: the platform's white
 * list lets it through to the shortcut service, which asks the host; this host names no shortcut
 * class, so the confirm dialog is not reached.
 */
@RunWith(RobolectricTestRunner::class)
class ShortcutTest {
    @Test
    fun allowedByTheMetaThenRefusedByTheHost() {
        val program = RunningMiniProgram(encrypted = mapOf("ttcode" to "[\"addShortcut\",\"_enableMicroApk\"]"))
        assertEquals("callback {\"errMsg\":\"addShortcut:fail feature is not supported in app\",\"errNo\":10301}", program.js("addShortcut"))
    }
}
