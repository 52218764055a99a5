package com.tt.miniapp.api

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.test.platform.app.InstrumentationRegistry
import com.bytedance.bdp.appbase.RunningMiniProgram
import com.bytedance.bdp.appbase.assertHas
import com.tt.miniapp.LocalMiniApp
import com.tt.miniapp.business.extra.launchapp.LaunchAppMiddleActivity
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * launchApp: the package's app config names the other app, the meta's switches let the program open
 * apps and its suffix meta allows the scene; the user confirms, the middle screen opens it.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchAppTest {
    @Test
    fun confirmedLaunchOpensTheOtherAppThroughTheMiddleScreen() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.x"
            applicationInfo = ApplicationInfo().apply { packageName = "com.x" }
        })
        val mp = RunningMiniProgram(local = LocalMiniApp(meta = { put("switch_bitmap", 8).put("suffix_meta", JSONObject("""{"launch_scene_config":{"allow_list":["021001"]}}""")) }, files = mapOf(
            "app-config.json" to """{"entryPagePath":"pages/index","pages":["pages/index"],"launchApp":{"appName":"X","packageName":"com.x"}}""",
            "app-service.js" to "", "page-frame.js" to "", "pages/index.js" to "")))
        try {
            assertEquals("no callback", mp.js("launchApp", """{"appParameter":"p"}"""))
            assertHas(mp.texts(), "Leave the mini program and open X?")
            assertEquals("no answer", mp.click("Allow"))
            val middle = shadowOf(context).nextStartedActivity
            assertEquals(LaunchAppMiddleActivity::class.java.name, middle.component!!.className)
            // The middle screen covers the program's, then opens the app by its scheme.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(mp.activity)
            Robolectric.buildActivity(LaunchAppMiddleActivity::class.java, middle).create()
            val opened = shadowOf(context).nextStartedActivity
            assertEquals("com.x", opened.`package`)
            assertHas(opened.dataString!!, "tt123://miniapp.example/bdp/launchApp?app-parameter-base64=cA==")
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
            assertHas(mp.awaitSent("launchApp"), "launchApp:ok")
        } finally {
            mp.close()
        }
    }
}
