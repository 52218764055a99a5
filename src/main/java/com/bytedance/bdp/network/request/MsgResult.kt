/*
 * Builds a MsgResult from a response with a numeric "code", a non-empty "msg" and an optional
 * "data" string. The source JSON is kept in _rawJson_.
 */
package com.bytedance.bdp.network.request

import com.bytedance.bdp.appbase.netapi.base.RespParamError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

class MsgResult(@JvmField val code: Long, @JvmField val msg: String, @JvmField val _rawJson_: JSONObject) {
    @JvmField
    var msgData: String? = null

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        @Throws(Exception::class)
        fun parse(json: JSONObject): MsgResult {
            // A hotfix patch may supply the result instead of this body.
            val proxy = PatchProxy.proxy(arrayOf<Any>(json), this, patchRedirect, false, 17485)
            if (proxy.isSupported) {
                return proxy.result as MsgResult
            }
            val code = json.getLong("code")
            val msg = json.getString("msg")
            // A msg that is present but empty, as in {"code":0,"msg":""}, is rejected with
            // RespParamError. A missing msg has already thrown JSONException from getString.
            if (msg.isEmpty()) {
                throw RespParamError("server data:msg is empty!")
            }
            val msgResult = MsgResult(code, msg, json)
            msgResult.msgData = json.optString("data", null)
            return msgResult
        }
    }
}
