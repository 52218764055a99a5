/*
 * Parses a response with required numeric "err_no" and "result" fields and optional "err_tips" and
 * "toast" fields. The source JSON is kept in _rawJson_.
 */
package com.bytedance.bdp.network.request

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

class SimpleResult(@JvmField val errNo: Long, @JvmField val result: Long, @JvmField val _rawJson_: JSONObject) {
    @JvmField
    var errTips: String? = null

    @JvmField
    var toast: String? = null

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        @Throws(Exception::class)
        fun parse(json: JSONObject): SimpleResult {
            // A hotfix patch may supply the result instead of this body.
            val proxy = PatchProxy.proxy(arrayOf<Any>(json), this, patchRedirect, false, 17469)
            if (proxy.isSupported) {
                return proxy.result as SimpleResult
            }
            // If either key is missing or not numeric, this throws JSONException and no result is
            // built.
            val errNo = json.getLong("err_no")
            val result = json.getLong("result")
            val simpleResult = SimpleResult(errNo, result, json)
            // These texts are optional: {"err_no":0,"result":1} gives null for both errTips and
            // toast.
            simpleResult.errTips = json.optString("err_tips", null)
            simpleResult.toast = json.optString("toast", null)
            return simpleResult
        }
    }
}
