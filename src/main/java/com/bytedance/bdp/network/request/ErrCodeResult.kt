/*
 * Parses a response with a required "errcode" and an optional "data" object. The outer parse reads
 * the code and hands "data" to ErrCodeData.parse. Each level keeps the JSONObject it was built
 * from in _rawJson_.
 */
package com.bytedance.bdp.network.request

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

class ErrCodeResult(@JvmField val errcode: Long, @JvmField val _rawJson_: JSONObject) {
    @JvmField
    var errorData: ErrCodeData? = null

    class ErrCodeData(@JvmField val _rawJson_: JSONObject) {
        @JvmField
        var isVerified: Boolean? = null

        companion object {
            @JvmField
            var patchRedirect: ChangeQuickRedirect? = null

            @Throws(Exception::class)
            fun parse(json: JSONObject): ErrCodeData {
                // A hotfix patch may supply the result instead of this body.
                val proxy = PatchProxy.proxy(arrayOf<Any>(json), this, patchRedirect, false, 17466)
                if (proxy.isSupported) {
                    return proxy.result as ErrCodeData
                }
                val errCodeData = ErrCodeData(json)
                // This gives three states: an absent key gives null, otherwise the stored boolean.
                // A value that getBoolean cannot read as a boolean throws JSONException.
                errCodeData.isVerified = if (json.has("isVerified")) json.getBoolean("isVerified") else null
                return errCodeData
            }
        }
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        @Throws(Exception::class)
        fun parse(json: JSONObject): ErrCodeResult {
            val proxy = PatchProxy.proxy(arrayOf<Any>(json), this, patchRedirect, false, 17465)
            if (proxy.isSupported) {
                return proxy.result as ErrCodeResult
            }
            // Throws JSONException when "errcode" is missing or not numeric, so no result is
            // built.
            val errcode = json.getLong("errcode")
            val errCodeResult = ErrCodeResult(errcode, json)
            // The key's presence decides, not its type. "data": null or a non-object value reaches
            // getJSONObject and throws, while an absent key leaves errorData null.
            errCodeResult.errorData = if (json.has("data")) ErrCodeData.parse(json.getJSONObject("data")) else null
            return errCodeResult
        }
    }
}
