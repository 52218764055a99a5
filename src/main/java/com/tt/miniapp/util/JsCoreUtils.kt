package com.tt.miniapp.util

import android.content.Context
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.tt.miniapp.jsbridge.JsRuntimeService
import org.json.JSONArray
import org.json.JSONObject

/**
 * The app events the runtime tells the mini program's JS (through the JS bridge, when a runtime is
 * bound): launch, foreground and background, routes, window size, debug console lines.
 */
class JsCoreUtils(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {
    private fun send(event: String, data: JSONObject) {
        appContext.getService(JsRuntimeService::class.java).jsBridge?.sendMsgToJsCore(event, data.toString())
    }

    fun sendAppLaunch() = send("onAppLaunch", JSONObject())

    fun sendAppEnterBackground() = send("onAppEnterBackground", JSONObject())

    /** routeTimeClick: when the first route came, if it came before the JS side was ready. */
    fun sendAppEnterForeground(routeTimeClick: Long?) =
        send("onAppEnterForeground", JSONObject().apply { routeTimeClick?.let { put("routeTimeClick", it) } })

    fun sendAppRoute(webviewId: Int, path: String?, query: String?, openType: String?, renderType: String, routeId: String?) =
        send("onAppRoute", JSONObject()
            .put("webviewId", webviewId)
            .put("path", path)
            .put("query", query)
            .put("openType", openType)
            .put("renderType", renderType)
            .put("routeId", routeId))

    /** Window size in dp. */
    fun sendOnWindowReSize(context: Context) {
        val metrics = context.resources.displayMetrics
        send("onWindowResize", JSONObject()
            .put("windowWidth", (metrics.widthPixels / metrics.density).toInt())
            .put("windowHeight", (metrics.heightPixels / metrics.density).toInt()))
    }

    fun sendVConsole(trace: JSONArray) = send("onVConsole", JSONObject().put("trace", trace))
}
