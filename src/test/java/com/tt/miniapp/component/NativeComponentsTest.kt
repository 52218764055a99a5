package com.tt.miniapp.component

import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleService
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import com.bytedance.bdp.app.miniapp.pkg.app.MetaSource
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppMetaInfo
import com.bytedance.bdp.app.miniapp.render.renderer.webview.WebViewRenderViewDebugger
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.solrolor.start.AppStart
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.jsbridge.JsRuntimeService
import com.tt.miniapp.jsbridge.TMARuntime
import com.tt.miniapp.view.webcore.NativeNestWebView
import com.tt.miniapp.view.webcore.WebPageCache
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import com.tt.miniapp.webbridge.WebBridge

/** The page's native components, inserted, updated and removed by the running mini program's JS (the start's js line). */
@RunWith(RobolectricTestRunner::class)
class NativeComponentsTest {
    private lateinit var start: AppStart
    private lateinit var page: NativeNestWebView

    companion object {
        /**
         * The start with a running mini program: until the start's launch reaches the first page, the
         * app context is made as the launch makes it and its container activity bound as the container binds it.
         */
        fun runningApp(start: AppStart): MiniAppContext {
            start.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true,\"bittySharePrefix\":\"https://s.example/consent\"}")
            val schema = SchemaInfo.parse("sslocal://microapp?app_id=tt123&scene=021001&version=v2&version_type=current")!!
            val app = MiniAppContextManager.getOrCreateAppContextBySchema(schema, "l1") as MiniAppContext
            app.getService(MiniAppStatusService::class.java).setCurrentActivity(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
            return app
        }
    }

    @Before
    fun runProgramWithPage() {
        start = AppStart.launch(PrintStream(ByteArrayOutputStream()))
        val app = runningApp(start)
        // The JS runtime and the page's render view, made as the launch and the page's renderer make them.
        val baseBundle = app.getService(MiniAppBaseBundleService::class.java).baseBundle
        val runtime = TMARuntime.create(RuntimeEnvironment.getApplication(), baseBundle, false)
        runtime.bindAppContext(app)
        app.getService(JsRuntimeService::class.java).initJsRuntime(runtime)
        val fileDao = MiniAppFileDao(app.applicationContext, MiniAppMetaInfo(JSONObject("{\"value\":{\"appid\":\"tt123\",\"version\":\"1.0.0\"}}"), TriggerType.start_page, MetaSource.Local))
        val web = WebPageCache.takeWebPage(app, "pages/index", fileDao, baseBundle, false, false)
        page = NativeNestWebView(app, WebViewRenderViewDebugger(app), web, "pages/index", "r1")
    }

    private fun js(api: String, params: String): String = start.handle("js $api {\"webViewId\":${page.webViewId},$params}")

    private val pos = "\"position\":{\"left\":0,\"top\":0,\"width\":300,\"height\":200}"

    @Test
    fun insertUpdateRemoveEachKind() {
        val inserted = js("insertVideoPlayer", "$pos,\"src\":\"https://v.example/a.mp4\"")
        assertTrue(inserted, inserted.endsWith("\"errMsg\":\"insertVideoPlayer:ok\"}\n"))
        assertEquals(1, page.absoluteLayout.childCount)
        val id = JSONObject(inserted.substringAfter(' ')).getString("videoPlayerId")
        assertEquals("callback {\"errMsg\":\"updateVideoPlayer:ok\"}\n", js("updateVideoPlayer", "\"videoPlayerId\":\"$id\",$pos,\"muted\":true"))
        assertEquals("callback {\"errMsg\":\"removeVideoPlayer:ok\"}\n", js("removeVideoPlayer", "\"videoPlayerId\":\"$id\""))
        assertEquals(0, page.absoluteLayout.childCount)

        assertEquals("callback {\"webViewId\":7,\"errMsg\":\"insertHTMLWebView:ok\"}\n",
            js("insertHTMLWebView", "\"htmlId\":\"7\",\"routeId\":\"r1\",$pos,\"src\":\"https://w.example/\""))
        assertEquals(1, page.absoluteLayout.childCount)
        assertEquals("callback {\"errMsg\":\"updateHTMLWebView:ok\"}\n", js("updateHTMLWebView", "\"htmlId\":\"7\",\"routeId\":\"r1\",$pos,\"src\":\"https://w.example/b\""))
        assertEquals("callback {\"errMsg\":\"removeHTMLWebView:ok\"}\n", js("removeHTMLWebView", "\"htmlId\":\"7\",\"routeId\":\"r1\""))
        assertEquals(0, page.absoluteLayout.childCount)
        // What the page's renderer offers the components (the system web view: no same-layer rendering).
        assertTrue(js("getRenderEnvSync", pos).startsWith("result {\"useWebVideo\":true,"))

        // The host offers no native live player; an RTC room needs a web view that renders native views in its own layer.
        assertEquals("callback {\"errMsg\":\"insertLivePlayer:fail feature is not supported in app\",\"errNo\":10301}\n",
            js("insertLivePlayer", "$pos,\"src\":\"rtmp://l.example/x\""))
        assertEquals("callback {\"errMsg\":\"insertRtcRoom:fail rtcRoom creation failed\",\"errNo\":21101}\n", js("insertRtcRoom", pos))
        assertEquals("callback {\"errMsg\":\"updateRtcRoom:fail rtcId not found\",\"errNo\":21100}\n", js("updateRtcRoom", "\"rtcId\":\"3\",$pos"))

        // The page's own script calls its web view's bridge (ttJSCore) for a map; answers come back through ttJSBridge.invokeHandler.
        val web = shadowOf(page.webView)
        val core = web.getJavascriptInterface("ttJSCore") as WebBridge
        assertEquals("", core.invoke("insertMapContext", "{$pos,\"latitude\":30,\"longitude\":120}", 41))
        ShadowLooper.idleMainLooper()
        val mapId = Regex("^ttJSBridge.invokeHandler\\(41,\\{\"mapId\":(\\d+),\"errMsg\":\"insertMapContext:ok\"}\\)$").find(web.lastEvaluatedJavascript)!!.groupValues[1]
        assertEquals(1, page.absoluteLayout.childCount)
        assertTrue(core.invoke("getScale", "{\"mapId\":$mapId}", 42).endsWith("\"errMsg\":\"getScale:ok\"}"))
        assertEquals("{\"errMsg\":\"getRotate:fail mapid is invalid\",\"errNo\":20000}", core.invoke("getRotate", "{\"mapId\":999}", 43))
        core.invoke("updateMapContext", "{\"mapId\":$mapId,$pos,\"scale\":14}", 44)
        ShadowLooper.idleMainLooper()
        assertEquals("ttJSBridge.invokeHandler(44,{\"errMsg\":\"updateMapContext:ok\"})", web.lastEvaluatedJavascript)
        core.invoke("removeMapContext", "{\"mapId\":$mapId}", 45)
        ShadowLooper.idleMainLooper()
        assertEquals(0, page.absoluteLayout.childCount)
    }
}
