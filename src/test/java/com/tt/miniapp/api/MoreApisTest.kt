/*
 * Drives a running mini program's JS bridge through many dispatcher APIs and checks each answer
 * string, a state read back, or an Android side effect such as window flags, installed packages or
 * a battery broadcast. One test runs the file, storage and single-call APIs, then hands over to
 * accountDeviceAndHost, which keeps using the same program instance. Order matters: the a.txt
 * written first is later uploaded, and the location scope granted in authorize is read by
 * getSetting and then switched off through openSetting. applyUpdate comes last because it replaces
 * the container the earlier calls ran in.
 */
package com.tt.miniapp.api

import android.content.Intent
import android.content.pm.PackageInfo
import android.media.AudioManager
import android.os.BatteryManager
import android.view.WindowManager
import com.bytedance.bdp.appbase.RunningMiniProgram
import com.bytedance.bdp.appbase.assertHas
import com.solrolor.activity.FlutterNormalActivity
import com.tt.miniapp.permission.PermissionSettingActivity
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsInHostStackActivity0
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * More of the dispatcher's APIs as the running mini program's JS calls them, each answered by its
 * service: a value, a state another API reads back, a screen started, or the service's own failure.
 * The app's meta allows the white-list APIs named in its safe code.
 */
@RunWith(RobolectricTestRunner::class)
class MoreApisTest {
    /**
     * The names in this list are all called below, and each answers with a result or its own
     * failure (for example checkShortcut's "feature is not supported"), whereas unlisted host
     * calls such as callHostMethod answer "platform auth deny".
     */
    private val mp = RunningMiniProgram(encrypted = mapOf("ttcode" to "[\"checkAppInstall\",\"checkShortcut\",\"dealUserRelation\",\"getUseDuration\",\"joinChatGroup\",\"launchAppDirectly\",\"onBeforeCloseReturnSync\"]"))

    /**
     * JUnit runs this after the test even when an assertion fails, so the program and its screens
     * are shut down either way.
     */
    @After
    fun close() = mp.close()

    private fun path(answer: String) = Regex("\"tempFilePath\":\"([^\"]+)\"").find(answer)!!.groupValues[1].replace("\\/", "/")

    @Test
    fun dispatcherApisReachTheirServices() {
        // This a.txt holds five utf8 bytes and is reused later as the upload task's file, so it
        // must exist before accountDeviceAndHost runs.
        mp.js("writeFile", """{"filePath":"ttfile://user/a.txt","data":"hello","encoding":"utf8"}""")
        assertHas(mp.js("access", """{"path":"ttfile://user/a.txt"}"""), "access:ok")
        // b.txt does not exist until the copy on the next line creates it, so the failure here and
        // the readFile afterwards together show that the copy really made the file.
        assertHas(mp.js("accessSync", """{"path":"ttfile://user/b.txt"}"""), "accessSync:fail no such file or directory")
        assertHas(mp.js("copyFileSync", """{"srcPath":"ttfile://user/a.txt","destPath":"ttfile://user/b.txt"}"""), "copyFileSync:ok")
        assertHas(mp.js("readFile", """{"filePath":"ttfile://user/b.txt","encoding":"utf8"}"""), "\"data\":\"hello\"")
        assertHas(mp.js("mkdirSync", """{"dirPath":"ttfile://user/d"}"""), "mkdirSync:ok")
        assertHas(mp.js("accessSync", """{"path":"ttfile://user/d"}"""), "accessSync:ok")
        // The temp path returned here is read back on the next call, which is what ties the answer
        // to a real file.
        val temp = path(mp.js("base64ToTempFilePath", """{"base64Data":"aGk="}"""))
        // The data comes back as an image file.
        assertHas(mp.js("readFile", """{"filePath":"$temp","encoding":"base64"}"""), "\"data\":\"iVBORw0KGgo")
        // The sync form hands back a path in the temp area rather than the user area.
        assertTrue(path(mp.js("base64ToTempFilePathSync", """{"base64Data":"aGk="}""")).startsWith("ttfile://temp/"))
        mp.js("setStorageSync", """{"key":"k","data":"1","dataType":"String"}""")
        // Only "k" has been stored, so the keys list is exactly ["k"].
        assertHas(mp.js("getStorageInfo"), "\"keys\":[\"k\"]", "getStorageInfo:ok")

        // Each reads the params it needs from one set (audioId, src, index, fields).
        val rows = listOf(
            "getAppInfoSync" to "\"appId\":\"tt123\",\"appName\":\"Local\"",
            "getExtConfig" to "\"extConfig\":{}",
            "getExtConfigSync" to "\"extConfig\":{}",
            "getHostLaunchQuery" to "\"launchQuery\":\"\"",
            "getHostLaunchQuerySync" to "\"launchQuery\":\"\"",
            "getMenuButtonBoundingClientRect" to "\"width\":86,\"height\":32",
            "getCustomButtonBoundingClientRect" to "fail feature is not supported in app",
            "getUseDuration" to "\"duration\":",
            "getAppbrandSettingsSync" to "fail client not fetch setting",
            "loadSkeletonSync" to "loadSkeletonSync:ok",
            "createPreloadVideoTask" to "\"preloadId\":0",
            "getAudioStateSync" to "getAudioStateSync:fail audio not exist",
            "navigateBackMiniProgram" to "fail not open by NavigateToMiniProgram",
            "hideInteractionBar" to "fail interaction bar is not available in this scene",
            "hideTabBar" to "fail The current app does not contain a tabbar",
            "hideTabBarRedDot" to "fail The current app does not contain a tabbar",
            "checkShortcut" to "checkShortcut:fail feature is not supported in app",
            "onBeforeCloseReturnSync" to "onBeforeCloseReturnSync:ok",
            "hideHomeButton" to "hideHomeButton:ok",
            "hideNavigationBarLoading" to "hideNavigationBarLoading:ok",
            "hideShareMenu" to "hideShareMenu:ok",
            "onGetWifiList" to "onGetWifiList:ok",
            "offGetWifiList" to "offGetWifiList:ok",
            "offUserCaptureScreen" to "offUserCaptureScreen:ok",
        )
        // Every API in the table gets the same params object and reads only the fields it needs,
        // and assertHas matches the expected text as a substring. For example, getAudioStateSync
        // reads audioId 99, finds no such instance and fails with "audio not exist".
        for ((api, answer) in rows) assertHas(mp.js(api, """{"audioId":99,"src":"http://localhost/v.mp4","index":0,"fields":["a"]}"""), answer)
        // Continues on the same running program, so the state built up above stays in place.
        accountDeviceAndHost()
    }

    private fun accountDeviceAndHost() {
        // Account data needs the host's login (none here); the host's own methods and follows are not offered.
        val calls = listOf(
            "_webviewGetPhoneNumber" to "{}" to "_webviewGetPhoneNumber:fail not login",
            "getOpenData" to """{"type":["userNickName"]}""" to "getOpenData:fail not login",
            "getUserProfile" to """{"desc":"d"}""" to "getUserProfile:fail not login",
            "callHostMethod" to """{"method":"m1","extra":{}}""" to "callHostMethod:fail platform auth deny",
            "callHostMethodSync" to """{"method":"m1","extra":{}}""" to "callHostMethodSync:fail platform auth deny",
            "createDxppTask" to """{"url":"http://localhost/x.apk"}""" to "createDxppTask:fail platform auth deny",
            "checkFollowAwemeState" to """{"uid":"1"}""" to "fail feature is not supported in app",
            "followAwemeUser" to """{"uid":"1"}""" to "fail feature is not supported in app",
            "navigateToVideoView" to """{"gid":"1"}""" to "fail feature is not supported in app",
            "getAwemeChatGroupInfo" to """{"conversation_short_id":"1"}""" to "fail Only available in Douyin",
            "checkFollowState" to "{}" to "FollowServiceImpl",
            "followOfficialAccount" to "{}" to "followOfficialAccount:fail code: -2, msg: network error",
            "dealUserRelation" to """{"type":"follow","uid":"1"}""" to "dealUserRelation:fail userId is invalid",
            "closeModalWebview" to """{"id":"1"}""" to "closeModalWebview:fail invalid webview id",
            "enableAccelerometer" to """{"enable":true}""" to "enableAccelerometer:fail sensor disable",
        )
        // Each entry is a pair of (name to params) to expected answer: call.first is the API name
        // and call.second its JSON params.
        for ((call, answer) in calls) assertHas(mp.js(call.first, call.second), answer)

        // Before the shadow package manager knows com.x, the answer is false; installing it on the
        // next line flips the same call to true.
        assertHas(mp.js("checkAppInstall", """{"packageName":"com.x"}"""), "\"installed\":false")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.x" })
        assertHas(mp.js("checkAppInstall", """{"packageName":"com.x"}"""), "\"installed\":true")
        // The package is now installed, but without a scheme the call fails on its parameters.
        assertHas(mp.js("launchAppDirectly", """{"packageName":"com.x"}"""), "launchAppDirectly:fail params scheme is required")

        // The sticky battery broadcast reports level 42 of scale 100; idling the main looper
        // delivers it before the API reads the state.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100))
        ShadowLooper.idleMainLooper()
        // The level arrives as the string "42", not a number.
        assertHas(mp.js("getBatteryInfo"), "getBatteryInfo:ok", "\"level\":\"42\"")
        assertHas(mp.js("getBatteryInfoSync"), "getBatteryInfoSync:ok", "\"level\":\"42\"")
        val audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java)
        // The music stream is set to its maximum, which the API reports as a value of 1.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0)
        assertHas(mp.js("getSystemVolume"), "getSystemVolume:ok", "\"value\":1")

        assertHas(mp.js("disableUserScreenRecord"), "disableUserScreenRecord:ok")
        // Disabling screen recording sets FLAG_SECURE on the container's window, and enabling it
        // on the following line clears the flag again.
        assertTrue(mp.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        assertHas(mp.js("enableUserScreenRecord"), "enableUserScreenRecord:ok")
        assertEquals(0, mp.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)

        // Host events the host doesn't offer come back on the event's own name.
        val before = mp.sentCount()
        assertEquals("no callback", mp.js("addHostEventListener", """{"eventName":"e1"}"""))
        // The event is refused asynchronously: the call itself returns "no callback", and the
        // refusal is then sent under the event's own name e1, matched here as the exact whole
        // message.
        assertEquals("subscribeHandler e1 {\"errMsg\":\"unauthorized event\"} 0", mp.awaitSent("e1", before))
        // The screenshot listener waits for the storage permission, which the user gives.
        assertHas(mp.answer("js onUserCaptureScreen {}", "permission "), "permission android.permission.READ_EXTERNAL_STORAGE")
        assertHas(mp.answer("allow", "onUserCaptureScreen:"), "onUserCaptureScreen:ok")

        // The location scope, once allowed (and the system's location permission), shows in the settings; the Wi-Fi info asks for it too.
        assertEquals("no callback", mp.js("authorize", """{"scope":"scope.userLocation"}"""))
        // "tap Allow" answers the mini program's own dialog, which then leads to the system's
        // location permission request; "allow" on the next line grants it.
        assertHas(mp.answer("tap Allow", "permission "), "permission android.permission.ACCESS_COARSE_LOCATION android.permission.ACCESS_FINE_LOCATION")
        assertHas(mp.answer("allow", "authorize:"), "authorize:ok")
        // getSetting shows the scope as true only after both the user's allow and the system
        // permission.
        assertHas(mp.js("getSetting"), "\"scope.userLocation\":true")
        // Wi-Fi is on but the device reports no network name.
        assertHas(mp.js("getConnectedWifi"), "getConnectedWifi:fail invalid SSID")
        assertHas(mp.js("getWifiList"), "getWifiList:ok")
        // Switched off on the settings screen (openSetting), the scope comes back to JS as the screen closes.
        assertHas(mp.start.handle("js openSetting {}"), "opened " + PermissionSettingActivity::class.java.name, "text Location")
        // Tapping Location switches the scope off, and the new state reaches JS only when "back"
        // closes the screen, carried in openSetting's answer.
        mp.start.handle("tap Location")
        assertHas(mp.answer("back", "openSetting:"), "{\"authSetting\":{\"scope.userLocation\":false},\"errMsg\":\"openSetting:ok\"}")

        // Logged out, the host's login page opens (the call waits for it); the IM group join waits for the same login.
        assertHas(mp.answer("js hostLogin {}", "opened "), "opened " + FlutterNormalActivity::class.java.name, "no callback")
        // The call waits for the same login as hostLogin, so it returns nothing but "no callback".
        assertEquals("no callback", mp.start.handle("js joinChatGroup {\"groupId\":\"1\"}").trim())
        mp.start.handle("back")
        // The engine's own tasks go to its own servers (here the platform stand-in).
        val url = mp.local.url("/api/apps/v2/history/add")
        // sent is taken again before each task, so awaitSent only looks at messages sent after
        // that task starts.
        var sent = mp.sentCount()
        assertHas(mp.js("createInnerRequestTask", """{"url":"$url","method":"POST","data":"{}"}"""), "createInnerRequestTask:ok")
        assertHas(mp.awaitSent("err_no", sent), "onRequestTaskStateChange", "\"state\":\"success\",\"statusCode\":200")
        sent = mp.sentCount()
        assertHas(mp.js("createInnerUploadTask", """{"url":"$url","filePath":"ttfile://user/a.txt","name":"f"}"""), "createInnerUploadTask:ok")
        assertHas(mp.awaitSent("err_no", sent), "onUploadTaskStateChange", "\"state\":\"success\"")
        sent = mp.sentCount()
        assertHas(mp.js("createInnerDownloadTask", """{"url":"${mp.local.url("/api/apps/pkg/tt123.ttpkg")}"}"""), "createInnerDownloadTask:ok")
        // The download comes from the local platform server, and the state event carries a
        // tempFilePath ending in .ttpkg.
        assertHas(mp.awaitSent("tempFilePath", sent), "onDownloadTaskStateChange", ".ttpkg")
        assertHas(mp.js("getDxppTaskStatusSync", """{"download_url":"http://localhost/x.apk","pkg_name":"com.x"}"""), "getDxppTaskStatusSync:fail params app_name is required")
        assertHas(mp.js("joinAwemeConversation", """{"is_in_conversation":false,"group_name":"g","conversation_short_id":"1"}"""), "joinAwemeConversation:fail not login")

        assertHas(mp.js("createHeliumCameraEnvSync"), "\"engineType\":\"helium\"")
        // The opened app is in the recent list by now.
        assertHas(mp.js("getRecentAppList"), "\"appList\":[{\"appId\":\"tt123\",\"appName\":\"Local\"")
        // The update restarts the program in a new container, which exit then closes.
        assertHas(mp.answer("js applyUpdate {}", "\"openType\":\"appLaunch\""), "applyUpdate:ok", "opened " + MiniAppChildProcessMultiInsInHostStackActivity0::class.java.name)
        assertTrue(mp.activity.isDestroyed)
        // top() is now the restarted container, so exitMiniProgram acts on it and leaves it
        // finishing.
        val restarted = mp.top()
        assertHas(mp.js("exitMiniProgram"), "exitMiniProgram:ok")
        assertTrue(restarted.isFinishing)
    }
}
