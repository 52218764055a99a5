/*
 * Mirrors a mini app page's data between the app and an IDE debugging session.
 * interceptWebviewPublishData screens webview publish events and passes init-data or appDataChange
 * messages to two parsers. Each parser stores the latest AppData for a webview id and pushes it to
 * the IDE through sendRenderViewDataToIde. IDE edits travel the other way through
 * receiveIdeAppDataChange, which runs a setData call on the JS thread. Parsing, map access and
 * sending all run as posts to a handler on the given looper, so they run one at a time in post
 * order.
 */
package com.tt.miniapp.debug

import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.WebViewManager
import com.tt.miniapp.jsbridge.JsRuntimeService
import org.json.JSONObject

class RemoteDebugAppData(val appContext: BdpAppContext, val looper: Looper) {
    internal val TAG = "RemoteDebugAppData"

    private val mHandler = Handler(looper)

    /**
     * Keyed by webview id, the map holds one snapshot per webview, and each put replaces the
     * previous snapshot for that id.
     */
    private val mAppDataMap: SparseArray<AppData> by lazy {
        SparseArray<AppData>()
    }

    data class AppData(val webViewId: Int, val data: JSONObject, val route: String)

    fun receiveIdeAppDataChange(obj: JSONObject?) {
        BdpLogger.i(TAG, obj)
        obj ?: return
        mHandler.post {
            val data = obj.optString("data") ?: return@post
            BdpLogger.i(TAG, "receiveIdeAppDataChange", data)
            appContext.getService(JsRuntimeService::class.java).jsRuntime?.executeInJsThread("openRemoteWsClient onMessage", { ctx ->
                try {
                    // Parsing and re-serializing the payload means text that is not a JSON object
                    // throws and is logged instead of being spliced into the script.
                    val dataJson = JSONObject(data).toString()
                    val js =
                        "var pageStacks = getCurrentPages(); var currentPages = pageStacks[pageStacks.length-1];currentPages.setData(" +
                                dataJson + ");"
                    // The script takes the last entry of getCurrentPages(), the topmost page, and
                    // passes the IDE payload to its setData.
                    ctx.eval(js, null)
                } catch (e: Exception) {
                    BdpLogger.e(TAG, e)
                }
            })
        }
    }

    fun sendRenderViewDataToIde(renderViewId: Int) {
        mHandler.post {
            // If no data has been stored for this id yet, nothing is sent.
            val data = mAppDataMap[renderViewId]
            if (data != null) {
                BdpLogger.i(TAG, "sendRenderViewDataToIde", data)
                // Sent shape, for example:
                // {"method":"app_data","params":{"webview_id":3,"route":<page
                // path>,"data":{...}}}.
                appContext.getService(RemoteDebugManager::class.java).sendToIde(JSONObject().apply {
                    put("method", "app_data")
                    put("params", JSONObject().apply {
                        put("webview_id", data.webViewId)
                        put("route", data.route)
                        put("data", data.data)
                    })
                })
            }
        }
    }

    private fun parseAppRouteAppData(webViewId: Int, msg: String?) {
        BdpLogger.i(TAG, "parseAppRouteAppData", msg)
        if (msg.isNullOrEmpty()) return
        mHandler.post {
            try {
                val render = appContext.getService(WebViewManager::class.java).getRender(webViewId)
                // A missing render or page does not stop storing; the data is kept without a page
                // path.
                val route = render?.page?.pagePath ?: ""

                val resultData = JSONObject(msg)
                val paramsObj: JSONObject? = resultData.optJSONObject("params")
                // The top-level "data" object wins over "params.data"; if neither exists, the post
                // ends without storing anything.
                val data: JSONObject = resultData.optJSONObject("data") ?: paramsObj?.optJSONObject("data") ?: return@post

                mAppDataMap.put(webViewId, AppData(webViewId, data, route))
                // The send is posted again, so it runs only after this post has finished.
                sendRenderViewDataToIde(webViewId)
            } catch (e: Exception) {
                BdpLogger.e(TAG, "parseAppRouteAppData", e)
            }
        }
    }

    private fun parseWebviewAppDataChange(webViewId: Int, msg: String?) {
        BdpLogger.i(TAG, "parseWebviewAppDataChange", msg)
        // Unlike parseAppRouteAppData, the route is read on the caller's thread, before the
        // message is checked or posted.
        val render = appContext.getService(WebViewManager::class.java).getRender(webViewId)
        val route = render?.page?.pagePath ?: ""

        if (msg.isNullOrEmpty()) return;

        mHandler.post {
            try {
                val resultData = JSONObject(msg)
                // Expected shape: "params" is an array of arrays whose objects carry "method" and
                // "params.data"; entries without these are skipped.
                val paramsObj = resultData.optJSONArray("params") ?: return@post
                for (i in 0 until paramsObj.length()) {
                    val idx = paramsObj.optJSONArray(i) ?: continue
                    for (j in 0 until idx.length()) {
                        val sidx = idx.optJSONObject(j) ?: continue
                        val method = sidx.optString("method")
                        val paramsObjObj = sidx.optJSONObject("params") ?: continue
                        val data: JSONObject = paramsObjObj.optJSONObject("data") ?: continue
                        // If several appDataChange entries appear, each one is stored and sent in
                        // turn, and the last one stays in the map.
                        if (method == "appDataChange") {
                            BdpLogger.i(TAG, "appDataChange", data, route)
                            mAppDataMap.put(webViewId, AppData(webViewId, data, route))
                            sendRenderViewDataToIde(webViewId)
                        }
                    }
                }
            } catch (e: Exception) {
                BdpLogger.e(TAG, "parseWebviewAppDataChange", e)
            }
        }
    }

    fun interceptWebviewPublishData(webViewId: Int, event: String?, msg: String?) {
        // The init-ready event always goes to the route parser. Other events reach the change
        // parser only when the raw text contains both markers, which skips JSON parsing for
        // unrelated messages.
        if (event == "custom_event_INIT_DATA_READY") {
            parseAppRouteAppData(webViewId, msg)
        } else if (msg != null &&
            msg.contains("appDataChange") &&
            msg.contains("custom_event_invokeWebviewMethod")
        ) {
            parseWebviewAppDataChange(webViewId, msg)
        }
    }

}
