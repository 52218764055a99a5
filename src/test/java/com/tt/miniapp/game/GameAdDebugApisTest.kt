package com.tt.miniapp.game

import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleService
import com.tt.miniapp.base.MiniAppContext
import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager
import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.solrolor.start.AppStart
import com.tt.miniapp.debug.RemoteDebugManager
import com.tt.miniapp.jsbridge.JsRuntimeService
import com.tt.miniapp.jsbridge.TMARuntime
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.URLEncoder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Games, ads and the remote debugger as the running mini program reaches them. */
@RunWith(RobolectricTestRunner::class)
class GameAdDebugApisTest {
    private lateinit var app: MiniAppContext

    /** As JsApiTest: the context from the schema and, for the JS lines, the runtime on the base bundle, until the launch makes them. */
    private fun start(query: String, jsRuntime: Boolean = true): AppStart {
        val start = AppStart.launch(PrintStream(ByteArrayOutputStream()))
        start.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true,\"bittySharePrefix\":\"https://s.example/consent\"}")
        app = MiniAppContextManager.getOrCreateAppContextBySchema(SchemaInfo.parse("sslocal://microapp?scene=021001&version=v2&$query")!!, "l1")
        if (jsRuntime) {
            val runtime = TMARuntime.create(RuntimeEnvironment.getApplication(), app.getService(MiniAppBaseBundleService::class.java).baseBundle, false)
            runtime.bindAppContext(app)
            app.getService(JsRuntimeService::class.java).initJsRuntime(runtime)
        }
        return start
    }

    @Test
    fun adsPerformanceAndMoreGamesInfoFromTheJsBridge() {
        val bdpLog = URLEncoder.encode("{\"biz_location\":\"tt999\"}", "UTF-8")
        val start = start("app_id=tt124&version_type=current&bdp_log=$bdpLog")
        // The ad service is a stand-in that serves no ad.
        assertTrue(start.handle("js createVideoAd {\"adUnitId\":\"u1\"}").contains("createVideoAd:fail feature is not supported"))

        // The debug tools' performance records: no launch stage timed yet.
        assertTrue(start.handle("js getPerformanceTimingSync {}").contains("\"timings\":[]"))
        // More games: only a game center, for the game its launch names, with a ticket.
        val ask = { appId: String, ticket: String -> start.handle("js getMoreGamesInfo {\"appId\":\"$appId\",\"ticket\":\"$ticket\"}") }
        assertTrue(ask("tt999", "dA==").contains("current app is not gameCenter"))
        // The meta the launch sets: switch bit 0x20 marks a game center.
        app.appInfo.metaInfo = MetaInfo(JSONObject("{\"encryKey\":\"k\",\"encryIV\":\"v\",\"value\":{\"appid\":\"tt124\",\"version\":\"1\",\"switch_bitmap\":32}}"), 0)
        assertTrue(ask("tt998", "dA==").contains("incorrect appId"))
        assertTrue(ask("tt999", "").contains("incorrect ticket"))
        // Nothing in the box's shared file for the game: the read fails.
        assertTrue(ask("tt999", "dA==").contains("target DATA CONTENT is empty"))
    }

    @Test
    fun remoteDebugWithAnIdeTooOldGoesOnAtOnceAndTellsTheUser() {
        // The launch through a new-enough IDE: RemoteDebugLaunchTest.
        val inspect = URLEncoder.encode(JSONObject().put("gtoken", "ws://localhost:1/ide?token=1").toString(), "UTF-8")
        start("app_id=tt127&version_type=preview&inspect=$inspect&ide_inspect_version=2", jsRuntime = false)
        var opened = false
        app.getService(RemoteDebugManager::class.java).openIfNeed { opened = true }
        ShadowLooper.idleMainLooper()
        assertTrue(opened)
        assertEquals("Please update the developer tool to debug this app", ShadowToast.getTextOfLatestToast())
    }
}
