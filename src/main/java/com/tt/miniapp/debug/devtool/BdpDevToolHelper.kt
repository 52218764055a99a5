/*
 * Writes JSON bodies as 200 OK responses of type application/json through a BdpDebugHttpWriter,
 * with no extra headers. responseSuccess and responseError wrap a "result" field, and the error
 * variant adds an "error" message. Both delegate to the JSONObject overload of response. Bodies
 * are indented by four spaces per level.
 */
package com.tt.miniapp.debug.devtool

import com.bytedance.bdp.appbase.base.log.BdpLogger

import org.json.JSONArray
import org.json.JSONObject

object BdpDevToolHelper {

    private var TAG = "BdpDevToolHelper"

    fun responseSuccess(writer: BdpDebugHttpWriter) {
        val jsonObject = JSONObject()
        jsonObject.put("result", "success")
        response(writer, jsonObject)
    }

    fun responseError(writer: BdpDebugHttpWriter, error: String) {
        val jsonObject = JSONObject()
        jsonObject.put("result", "fail")
        jsonObject.put("error", error)
        response(writer, jsonObject)
    }

    /**
     * Same response as the JSONObject overload, for array bodies.
     */
    fun response(writer: BdpDebugHttpWriter, data: JSONArray) {
        BdpLogger.i(TAG, "response", data)
        writer.write(
            BdpDebugHttpResponse(
                BdpDebugHttpRequest.HTTP_OK,
                "OK",
                hashMapOf(),
                data.toString(4),
                "application/json"
            )
        )
    }

    fun response(writer: BdpDebugHttpWriter, data: JSONObject) {
        BdpLogger.i(TAG, "response", data)
        writer.write(
            BdpDebugHttpResponse(
                BdpDebugHttpRequest.HTTP_OK,
                "OK",
                hashMapOf(),
                data.toString(4),
                "application/json"
            )
        )
    }
}
