/*
 * Serves two debug HTTP endpoints for UI automation. One lists every mini app record in the
 * processes currently in use, and the other forwards a debugger message to one app's V8 or webview
 * side. The dispatcher calls accept to claim requests whose path starts with either prefix, then
 * handle routes by the same prefixes and reads a JSON body only for the message route. Each method
 * first asks PatchProxy, and when it reports the call as supported, its result is returned and the
 * body is skipped. Replies are written through BdpDevToolHelper.
 */
package com.tt.miniapp.debug.devtool.handler

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.debug.devtool.BdpDebugHttpReader
import com.tt.miniapp.debug.devtool.BdpDebugHttpRequest
import com.tt.miniapp.debug.devtool.BdpDebugHttpWriter
import com.tt.miniapp.debug.devtool.BdpDebugRequestHandler
import com.tt.miniapp.debug.devtool.BdpDevToolHelper
import com.tt.miniapp.process.bdpipc.mini.MiniAppInnerIpcProvider
import com.tt.miniapp.process.manage.MiniAppProcessManager
import org.json.JSONArray
import org.json.JSONObject

class UiAutoTestHttpHandler : BdpDebugRequestHandler() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private val TAG = "UiAutoTestHttpHandler"

    private val APP_PAGE_PATH = "/auto/apps"

    private val APP_MESSAGE = "/auto/message"

    override fun accept(request: BdpDebugHttpRequest): Boolean {
        val result = PatchProxy.proxy(arrayOf(request), this, changeQuickRedirect, false, 72493)
        if (result.isSupported) {
            return result.result as Boolean
        }

        // A null path is never accepted, and matching is by prefix, so a path such as
        // "/auto/apps/list" is also claimed.
        val path = request.uri.path ?: return false
        return path.startsWith(APP_PAGE_PATH) || path.startsWith(APP_MESSAGE)
    }

    private fun handleApps(writer: BdpDebugHttpWriter) {
        if (PatchProxy.proxy(arrayOf(writer), this, changeQuickRedirect, false, 72495).isSupported) {
            return
        }

        // Builds one JSON object per app record, flattened across all in-use processes; "id" and
        // "unique_id" both carry the same uniqueId.
        val list = MiniAppProcessManager.getInstance().usingProcessInfoList
        val array = JSONArray()
        list.forEach {
            it.appRecords.forEach {
                val json = JSONObject()
                json.put("id", it.uniqueId)
                json.put("unique_id", it.uniqueId)
                json.put("appid", it.appId)
                json.put("schema", it.schema)
                json.put("activity", it.containerActivityName)
                array.put(json)
            }
        }

        BdpDevToolHelper.response(writer, array)
    }

    private fun handleMessage(writer: BdpDebugHttpWriter, json: JSONObject) {
        if (PatchProxy.proxy(arrayOf(writer, json), this, changeQuickRedirect, false, 72494).isSupported) {
            return
        }

        // optString yields an empty string for missing keys, so an absent field fails the empty
        // check below instead of throwing.
        val target = json.optString("target")// webview or v8
        val uniqueId = json.optString("unique_id")
        val message = json.optString("data")

        if (target.isEmpty() || message.isEmpty() || uniqueId.isEmpty()) {
            BdpDevToolHelper.responseError(writer, "target || data || unique_id is null")
            return
        }

        val list = MiniAppProcessManager.getInstance().usingProcessInfoList
        // The first in-use process holding a record with this uniqueId is the one that receives
        // the message over IPC.
        val mainProcess = list.firstOrNull { process->process.appRecords.any {it.uniqueId == uniqueId  } }
        if(mainProcess == null){
            BdpDevToolHelper.responseError(writer, "processs not exist")
            return
        }

        BdpLogger.d(TAG, "handleMessage", json)
        when (target) {
            "v8" -> {
                // Success is written right after the IPC call returns, for both the v8 and webview
                // targets.
                mainProcess.bdpIpc.create(MiniAppInnerIpcProvider::class.java).sendToV8DebuggerMessage(uniqueId, message)
                BdpDevToolHelper.responseSuccess(writer)
            }
            "webview" -> {
                mainProcess.bdpIpc.create(MiniAppInnerIpcProvider::class.java).sendToWebviewDebuggerMessage(uniqueId, message)
                BdpDevToolHelper.responseSuccess(writer)
            }
            else -> {
                BdpDevToolHelper.responseError(writer, "target not found")
            }
        }
    }

    override fun handle(request: BdpDebugHttpRequest, reader: BdpDebugHttpReader, writer: BdpDebugHttpWriter): Boolean {
        val result = PatchProxy.proxy(arrayOf(request, reader, writer), this, changeQuickRedirect, false, 72492)
        if (result.isSupported) {
            return result.result as Boolean
        }

        // Routes in this order: an empty path, then the apps prefix, then the message prefix,
        // whose body is read up to contentLength and parsed as JSON.
        val path = request.uri.path
        if (path.isNullOrEmpty()) {
            BdpDevToolHelper.responseError(writer, "path not found")
        } else if (path.startsWith(APP_PAGE_PATH)) {
            handleApps(writer)
        } else if (path.startsWith(APP_MESSAGE)) {
            val json = reader.readJsonBody(request.contentLength)
            if (json == null) {
                BdpDevToolHelper.responseError(writer, "request body is not a json")
            } else {
                handleMessage(writer, json)
            }
        }
        // The return value, taken from the request, tells the caller whether to keep the
        // connection open.
        return request.isKeepAlive
    }
}
