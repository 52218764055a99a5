package com.tt.miniapp.api

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.bytedance.bdp.appbase.RunningMiniProgram
import com.bytedance.bdp.appbase.assertHas
import com.tt.miniapp.LocalMiniApp
import com.tt.miniapp.business.extra.launchapp.LaunchAppMiddleActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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
            // Allowed, the middle screen covers the program's, then opens the app by its scheme.
            val launched = mp.answer("tap Allow", "launchApp:")
            assertHas(launched, "opened " + LaunchAppMiddleActivity::class.java.name,
                "started tt123://miniapp.example/bdp/launchApp?app-parameter-base64=cA==&bdp_ipc_callback_id=", "package=com.x;", "launchApp:ok")
        } finally {
            mp.close()
        }
    }
}
