/*
 * Parses a trace response from the top level of the JSON. It reads three required numbers, a
 * required non-empty "trace_result" string and three optional texts, and keeps the source JSON in
 * _rawJson_.
 */
package com.bytedance.bdp.network.request

import com.bytedance.bdp.appbase.netapi.base.RespParamError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

class TraceResult(
    @JvmField val errNo: Long,
    @JvmField val result: Long,
    @JvmField val level: Long,
    @JvmField val traceresult: String,
    @JvmField val _rawJson_: JSONObject
) {
    @JvmField
    var errTips: String? = null

    @JvmField
    var text: String? = null

    @JvmField
    var reason: String? = null

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        @Throws(Exception::class)
        fun parse(json: JSONObject): TraceResult {
            // A hotfix patch may supply the result instead of this body.
            val proxy = PatchProxy.proxy(arrayOf<Any>(json), this, patchRedirect, false, 17473)
            if (proxy.isSupported) {
                return proxy.result as TraceResult
            }
            // The required reads come first, so any missing key throws JSONException before the
            // emptiness check below runs.
            val errNo = json.getLong("err_no")
            val result = json.getLong("result")
            val level = json.getLong("level")
            val traceResult = json.getString("trace_result")
            // An empty trace_result throws RespParamError, so a TraceResult built by this body
            // never has an empty traceresult.
            if (traceResult.isEmpty()) {
                throw RespParamError("server data:trace_result is empty!")
            }
            val traceResult2 = TraceResult(errNo, result, level, traceResult, json)
            // Each of err_tips, text and reason is null when its key is absent.
            traceResult2.errTips = json.optString("err_tips", null)
            traceResult2.text = json.optString("text", null)
            traceResult2.reason = json.optString("reason", null)
            return traceResult2
        }
    }
}
