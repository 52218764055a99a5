package com.tt.miniapp.api

import com.bytedance.bdp.appbase.RunningMiniProgram
import com.bytedance.bdp.appbase.assertHas
import com.solrolor.activity.FlutterNormalActivity
import android.content.ClipboardManager
import android.content.Context
import android.media.AudioManager
import android.os.Vibrator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** System info, clipboard, vibration, screen, volume, scanner and keyboard; a tab route without tabs. */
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
        // JSON numbers (0.5, 1) reach the handlers as the Float they read.
        assertHas(mp.js("setScreenBrightness", """{"value":0.5}"""), "setScreenBrightness:ok")
        assertEquals(0.5f, mp.activity.window.attributes.screenBrightness)
        assertHas(mp.js("getScreenBrightness"), "getScreenBrightness:ok", "\"value\":0.5")
        assertHas(mp.js("setSystemVolume", """{"value":1}"""), "setSystemVolume:ok")
        val audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java)
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // The host's scanner is its Flutter page (the user and the system allow the camera); popped with the code it read, the call answers that code.
        assertEquals("no callback", mp.js("scanCode"))
        assertHas(mp.answer("tap Allow", "permission "), "permission android.permission.CAMERA")
        assertHas(mp.answer("allow", "opened "), "opened " + FlutterNormalActivity::class.java.name)
        val scanner = mp.top() as FlutterNormalActivity
        assertEquals("/ScanQRCode", scanner.intent.getStringExtra("route"))
        val sent = mp.sentCount()
        mp.start.handle("tt_route_app popFlutterView {\"routeName\":\"${scanner.uniquePageName}\",\"params\":{\"result\":\"code7\"}}")
        assertHas(mp.awaitSent("scanCode", sent), "\"result\":\"code7\"", "scanCode:ok")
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
