package com.tt.miniapp.api

import com.bytedance.bdp.appbase.RunningMiniProgram
import com.bytedance.bdp.appbase.assertHas
import com.tt.miniapp.LocalMiniApp
import com.tt.miniapp.page.AppbrandTabItem
import android.view.View
import com.tt.miniapp.permission.PermissionSettingActivity
import com.tt.miniapp.view.webcore.BaseWebView
import com.solrolor.activity.FlutterNormalActivity
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rest of the dispatcher's names (o..u): files, tab bar, tasks, reports and the host's answers, in a program with two tabs. */
@RunWith(RobolectricTestRunner::class)
class MoreApisBTest {
    private val mp = RunningMiniProgram(local = LocalMiniApp(files = mapOf(
        "app-config.json" to """{"entryPagePath":"pages/a","pages":["pages/a","pages/b"],"tabBar":{"list":[{"pagePath":"pages/a","text":"A"},{"pagePath":"pages/b","text":"B"}]}}""",
        "app-service.js" to "", "page-frame.js" to "", "pages/a.js" to "", "pages/b.js" to "")))

    @After
    fun close() = mp.close()

    @Test
    fun filesTabBarTasksReportsAndHostAnswers() {
        // Files: the sync forms, stat, the saved-file list and rmdir.
        mp.js("writeFile", """{"filePath":"ttfile://user/a.txt","data":"hello","encoding":"utf8"}""")
        assertHas(mp.js("stat", """{"path":"ttfile://user/a.txt"}"""), "\"size\":5", "stat:ok")
        assertHas(mp.js("renameSync", """{"oldPath":"ttfile://user/a.txt","newPath":"ttfile://user/b.txt"}"""), "renameSync:ok")
        assertHas(mp.js("readdirSync", """{"dirPath":"ttfile://user"}"""), "\"files\":[\"b.txt\"]")
        // The protocol path is handed back as it is.
        assertHas(mp.js("protocolPathToAbsPath", """{"protocolPath":"ttfile://user/b.txt"}"""), "\"absPath\":\"ttfile:\\/\\/user\\/b.txt\"")
        val saved = Regex("\"savedFilePath\":\"([^\"]+)\"").find(mp.js("saveFileSync", """{"tempFilePath":"ttfile://user/b.txt"}"""))!!.groupValues[1]
        assertHas(mp.js("removeSavedFile", """{"filePath":"ttfile://user/b.txt"}"""), "removeSavedFile:ok")
        mp.js("mkdir", """{"dirPath":"ttfile://user/d"}""")
        assertHas(mp.js("rmdir", """{"dirPath":"ttfile://user/d"}"""), "rmdir:ok")
        mp.js("mkdir", """{"dirPath":"ttfile://user/e"}""")
        assertHas(mp.js("rmdirSync", """{"dirPath":"ttfile://user/e"}"""), "rmdirSync:ok")
        assertHas(mp.js("readdirSync", """{"dirPath":"ttfile://user"}"""), "\"files\":[\"${saved.substringAfterLast('/')}\"]")

        // Tab bar: badge, red dot, item text and style land on the tabs.
        val tabs = LocalMiniApp.views(mp.activity.window.decorView).filterIsInstance<AppbrandTabItem>()
        assertHas(mp.js("setTabBarBadge", """{"index":0,"text":"5"}"""), "setTabBarBadge:ok")
        assertEquals("5", tabs[0].redDotNumberTextView.text.toString())
        assertHas(mp.js("removeTabBarBadge", """{"index":0}"""), "removeTabBarBadge:ok")
        assertEquals(View.GONE, tabs[0].redDotNumberTextView.visibility)
        assertHas(mp.js("showTabBarRedDot", """{"index":1}"""), "showTabBarRedDot:ok")
        assertEquals(View.VISIBLE, tabs[1].redDotImageView.visibility)
        // The icons are optional.
        assertHas(mp.js("setTabBarItem", """{"index":1,"text":"Bee"}"""), "setTabBarItem:ok")
        assertEquals("Bee", tabs[1].tabTextView.text.toString())
        assertHas(mp.js("setTabBarItem", """{"index":5,"text":"x"}"""), "setTabBarItem:fail")
        assertHas(mp.js("setTabBarStyle", """{"color":"#ff0000"}"""), "setTabBarStyle:ok")
        assertEquals(0xffff0000.toInt(), tabs[1].tabTextView.currentTextColor)
        assertHas(mp.js("showTabBar"), "showTabBar:ok")
        // Page UI
        assertHas(mp.js("showNavigationBarLoading"), "showNavigationBarLoading:ok")
        assertHas(mp.js("startPullDownRefresh"), "startPullDownRefresh:ok")
        assertHas(mp.js("stopPullDownRefresh"), "stopPullDownRefresh:ok")
        assertHas(mp.js("showShareMenu"), "showShareMenu:ok")

        // Tasks: no such task is a quiet ok; ads and these host pages are not offered by this host.
        for (task in listOf("Request", "Download", "Upload"))
            for (name in listOf("operate${task}Task", "operateInner${task}Task"))
                assertHas(mp.js(name, """{"${task.lowercase()}TaskId":99,"operationType":"abort"}"""), "$name:ok")
        for (name in listOf("operateInterstitialAd", "operateVideoAd", "openCustomerService", "openAwemeUserProfile", "requestWXH5Payment"))
            assertHas(mp.js(name, """{"type":"show","adUnitId":"x"}"""), "$name:fail feature is not supported in app")
        // Platform-only names are denied to an ordinary program.
        for (name in listOf("showMorePanel", "setMenuButtonVisibility", "openUserProfile", "sendUmengEventV1"))
            assertHas(mp.js(name, """{"visible":false}"""), "$name:fail platform auth deny")
        assertHas(mp.js("rateAwemeOrder", """{"schema":"x"}"""), "rateAwemeOrder:fail not login")
        assertHas(mp.js("showInteractionBar"), "showInteractionBar:fail interaction bar is not available in this scene")
        assertHas(mp.js("updateKeyboard", """{"value":"a"}"""), "updateKeyboard:fail Internal error: Not supported.")
        assertHas(mp.js("removeFromRecentAppList", """{"app_id":"tt1"}"""), "removeFromRecentAppList:fail Internal error: unknown server code:3 msg:not in history")
        assertHas(mp.js("startMock", """{"mockType":"x","mockParam":{}}"""), "startMock:fail params mockType is invalid")
        assertHas(mp.js("operatePreloadVideoTask", """{"operationType":"x","preloadId":1}"""), "operatePreloadVideoTask:fail params operationType is invalid")
        // No compass on this device; location updates never started.
        assertHas(mp.js("startCompass"), "startCompass:fail sensor disable")
        assertHas(mp.js("stopCompass"), "stopCompass:ok")
        assertHas(mp.js("stopLocationUpdate"), "stopLocationUpdate:fail locationUpdate has not started")

        // Reports and logs reach their services.
        assertHas(mp.js("systemLog", """{"tag":"t","data":{"a":1}}"""), "systemLog:ok")
        assertHas(mp.js("reportAppLog", """{"value":"v","type":"info","tag":"t"}"""), "reportAppLog:ok")
        assertHas(mp.js("reportMetrics", """{"data":{"a":1}}"""), "reportMetrics:ok")
        assertHas(mp.js("reportTimelinePoints", """{"points":"[{\"name\":\"a\"}]"}"""), "reportTimelinePoints:ok")
        assertHas(mp.js("reportJsRuntimeError", """{"message":"m","stack":"s"}"""), "reportJsRuntimeError:ok")
        assertHas(mp.js("sentryReport", """{"url":"https://a.example/x","sentry":{}}"""), "sentryReport:ok")
        assertHas(mp.js("setAnalyticsConfigSync", """{"appId":"tt123","appSecret":"s"}"""), "setAnalyticsConfigSync:ok")
        assertHas(mp.js("prefetchImages", """{"images":["https://a.example/p.png"]}"""), "prefetchImages:ok")
        // The host's own screens: permission settings; the platform's auth asks the host's login first.
        assertHas(mp.start.handle("js openSetting {}"), "opened " + PermissionSettingActivity::class.java.name, "no callback")
        mp.start.handle("back")
        assertHas(mp.start.handle("js showDouyinOpenAuth {\"scopes\":{\"user_info\":1}}"), "opened " + FlutterNormalActivity::class.java.name, "no callback")
        assertEquals("/SelectLoginMethod", mp.start.screens().last().intent.getStringExtra("route"))
        mp.start.handle("back")
        // A host event the program may not watch is answered under its name.
        val sent = mp.sentCount()
        assertEquals("no callback", mp.js("removeHostEventListener", """{"eventName":"x"}"""))
        assertHas(mp.awaitSent("unauthorized event", sent), "subscribeHandler x")
        assertHas(mp.js("stopMock", """{"mockType":"settings"}"""), "stopMock:fail platform auth deny")
        // The modal web view loads the url over the page; the call is answered once the page has loaded.
        val page = mp.local.url("/")
        assertHas(mp.js("openModalWebview", """{"url":"$page"}"""), "openModalWebview:ok")
        val web = LocalMiniApp.views(mp.activity.findViewById(android.R.id.content)).filterIsInstance<BaseWebView>().last()
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        mp.js("operateModalWebviewState", """{"id":"${web.webviewId}","show":0}""")
        assertEquals(View.GONE, web.visibility)
        // No input on the page takes the value.
        assertHas(mp.js("setKeyboardValue", """{"value":"a","inputId":1,"cursor":1}"""), "setKeyboardValue:fail Internal error: both inputId and textAreaId are invalid")
        // The error page ends the program: its container closes.
        assertHas(mp.js("showErrorPage"), "showErrorPage:ok")
        mp.waitUntil { mp.activity.isDestroyed }
        assertTrue(mp.activity.isDestroyed)
    }
}
