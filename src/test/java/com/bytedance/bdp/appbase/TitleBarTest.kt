/*
 * Sets the title and colors from JS, then finds the single BdpTitleBar under the activity's decor
 * view and checks its title's text color and its background color.
 */
package com.bytedance.bdp.appbase

import android.widget.TextView
import com.bytedance.bdp.appbase.titlebar.BdpTitleBar
import com.tt.miniapp.LocalMiniApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The running page's title bar takes the title and colors the mini program's JS sets. */
@RunWith(RobolectricTestRunner::class)
class TitleBarTest {
    @Test
    fun jsSetsTheTitleAndColors() {
        val program = RunningMiniProgram()
        assertEquals("callback {\"errMsg\":\"setNavigationBarTitle:ok\"}", program.js("setNavigationBarTitle", "{\"title\":\"Hello\"}"))
        assertEquals("callback {\"errMsg\":\"setNavigationBarColor:ok\"}",
            program.js("setNavigationBarColor", "{\"frontColor\":\"#ffffff\",\"backgroundColor\":\"#ff0000\"}"))
        // Idling the main looper runs the work posted there, so the views show the calls before
        // they are read.
        ShadowLooper.idleMainLooper()
        val bar = LocalMiniApp.views(program.activity.window.decorView).filterIsInstance<BdpTitleBar>().single()
        val title = LocalMiniApp.views(bar).filterIsInstance<TextView>().single { it.text == "Hello" }
        // Colors are ARGB ints: #ffffff gets full alpha and becomes 0xffffffff, which is -1 as an
        // Int.
        assertEquals(0xffffffff.toInt(), title.currentTextColor)
        assertEquals(0xffff0000.toInt(), bar.titleBarBackGroundColor)
    }
}
