/*
 * Serves the discovery endpoints a Chrome DevTools-style client queries before attaching: a
 * version descriptor, a list of debuggable mini-app records, and an activate endpoint that is
 * acknowledged but ignored. accept() claims only these three paths, and handle() branches on the
 * same path to write a JSON or plain-text reply. The page list is rebuilt from
 * MiniAppProcessManager's in-use processes on each request, so the handler keeps no state. Every
 * branch returns the request's keep-alive flag.
 */
package com.tt.miniapp.debug.devtool.handler

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.tt.miniapp.debug.devtool.BdpDebugHttpReader
import com.tt.miniapp.debug.devtool.BdpDebugHttpRequest
import com.tt.miniapp.debug.devtool.BdpDebugHttpResponse
import com.tt.miniapp.debug.devtool.BdpDebugHttpWriter
import com.tt.miniapp.debug.devtool.BdpDebugRequestHandler
import com.tt.miniapp.debug.devtool.BdpDevToolHelper
import com.tt.miniapp.process.manage.MiniAppProcessManager

import org.json.JSONArray
import org.json.JSONObject

class DevToolHttpHandler : BdpDebugRequestHandler() {

    private val TAG = "DevToolHttpHandler"

    /**
     * These two paths are matched exactly, while PATH_ACTIVATE is matched as a prefix, so
     * /json/activate/<id> is also claimed.
     */
    private val PATH_PAGE_LIST = "/json"
    private val PATH_VERSION = "/json/version"
    private val PATH_ACTIVATE = "/json/activate"

    private val WEBKIT_REV = "@188492"
    private val WEBKIT_VERSION = "537.36 ($WEBKIT_REV)"
    private val PROTOCOL_VERSION = "1.3"
    private val USER_AGENT = "MiniAppDebugger"

    override fun accept(request: BdpDebugHttpRequest): Boolean {
        // A URI with no path is rejected; the remaining checks mirror the branches in handle().
        val firstPathSeg = request.uri.path ?: return false
        return when {
            firstPathSeg.startsWith(PATH_ACTIVATE) -> true
            firstPathSeg == PATH_VERSION -> true
            firstPathSeg == PATH_PAGE_LIST -> true
            else -> false
        }
    }

    override fun handle(request: BdpDebugHttpRequest,
                        reader: BdpDebugHttpReader,
                        writer: BdpDebugHttpWriter): Boolean {
        val path = request.uri.path

        when {
            // accept() already rejects null and empty paths, so this only matters if handle() is
            // called without it.
            path.isNullOrEmpty() -> {
                BdpDevToolHelper.responseError(writer, "path not found")
            }

            path == PATH_VERSION -> {
                val response = JSONObject()
                response.put("Browser", "Chrome/" + "83.0.4103.106")
                response.put("WebKit-Version", WEBKIT_VERSION)
                response.put("User-Agent", USER_AGENT)
                response.put("Protocol-Version", PROTOCOL_VERSION)
                response.put("Android-Package", "com.tt.miniapp")
                BdpDevToolHelper.response(writer, response)
            }

            path == PATH_PAGE_LIST -> {
                val msp = MiniAppProcessManager.getInstance()
                val processInfoList = msp.usingProcessInfoList
                val domain = request.firstHeader("host")
                val pageArr = JSONArray()
                // Each app record in each in-use process becomes one page entry; with no processes
                // the reply is an empty array.
                for (proc in processInfoList) {
                    for (record in proc.appRecords) {
                        val webInspectorUrl = "$domain/devtools/page/${record.uniqueId}"
                        val wsUrl = webInspectorUrl
                        val frontUrl = "chrome-devtools://devtools/bundled/js_app.html?experiments=true&v8only=true&ws=$webInspectorUrl"
                        val page = JSONObject()
                        page.put("type", "app")
                        page.put("title", "miniapp_v8_" + record.appId + proc.processIdentity)
                        page.put("id", record.uniqueId)
                        page.put("description", "")
                        page.put("webSocketDebuggerUrl", "ws://" + wsUrl)
                        page.put("devtoolsFrontendUrl", frontUrl)

                        // These extra fields, outside the usual DevTools target keys, identify the
                        // mini-app record itself.
                        page.put("unique_id", record.uniqueId)
                        page.put("appid", record.appId)
                        page.put("schema", record.schema)
                        page.put("activity", record.containerActivityName)

                        pageArr.put(page)
                    }
                }
                BdpDevToolHelper.response(writer, pageArr)
            }

            path.startsWith(PATH_ACTIVATE) -> {
                val response = BdpDebugHttpResponse(BdpDebugHttpRequest.HTTP_OK, "OK", HashMap(), "Target activation ignored\n", "text/plain")
                BdpLogger.i(TAG, response)
                writer.write(response)
            }

            else -> {
                // accept() admits no path that lacks a branch above, so this is reached only when
                // accept() is bypassed.
                val response = BdpDebugHttpResponse(BdpDebugHttpRequest.HTTP_NOT_IMPLEMENTED, "Not implement", HashMap(), "No support for $path", "text/plain")
                BdpLogger.i(TAG, response)
                writer.write(response)
            }
        }

        return request.isKeepAlive
    }
}
