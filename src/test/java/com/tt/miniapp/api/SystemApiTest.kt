package com.tt.miniapp.api

import com.bytedance.bdp.appbase.RunningMiniProgram
import com.bytedance.bdp.appbase.assertHas
import android.content.ClipboardManager
import android.content.Context
import android.os.Vibrator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** System info, clipboard, vibration, screen and keyboard; a tab route without tabs. */
@RunWith(RobolectricTestRunner::class)
class SystemApiTest {
    private val mp = RunningMiniProgram()

    @After
    fun close() = mp.close()

    @Test
    fun deviceApisReachTheSystem() {
        val info = mp.js("getSystemInfoSync")
        assertTrue(info, info.contains("\"platform\":\"Android\"") && info.contains("\"screenWidth\":320"))

        assertHas(mp.js("setClipboardData", """{"data":"clip"}"""), "setClipboardData:ok")
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("clip", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Reading it asks the user first.
        assertEquals("no callback", mp.js("getClipboardData"))
        assertHas(mp.allow(), "{\"data\":\"clip\",\"errMsg\":\"getClipboardData:ok\"}")

        assertHas(mp.js("vibrateLong"), "vibrateLong:ok")
        assertEquals(400L, shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator::class.java)).milliseconds)

        assertHas(mp.js("setKeepScreenOn", """{"keepScreenOn":true}"""), "setKeepScreenOn:ok")
        assertTrue(mp.activity.window.decorView.keepScreenOn)
        assertHas(mp.js("getScreenBrightness"), "getScreenBrightness:ok")
        // No input has the focus.
        assertHas(mp.js("hideKeyboard"), "hideKeyboard:fail")
        // The host offers no keyboard of its own.
        assertHas(mp.js("showKeyboard", """{"defaultValue":"a"}"""), "showKeyboard:fail", "Not supported.")
        // A tab route where the app has no tab bar fails.
        assertHas(mp.js("switchTab", """{"url":"pages/a/a"}"""), "switchTab:fail")
        // Another app: not installed here; launchApp needs the app's launch config.
        assertHas(mp.js("canLaunchAppSync", """{"packageName":"com.x"}"""), "\"canLaunch\":false")
        assertHas(mp.js("launchApp", """{"appName":"x","schema":"x://open","packageName":"com.x"}"""), "launchApp:fail app json config error")
    }
}
