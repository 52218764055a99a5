/*
 * Parses a response whose "data" object must carry a non-empty "schema" and may carry
 * "not_replace_reason". The outer parse only unwraps "data" and hands it to
 * SchemaReplaceData.parse. The outer object keeps the whole response in _rawJson_, while the inner
 * one keeps only "data".
 */
package com.bytedance.bdp.network.request

import com.bytedance.bdp.appbase.netapi.base.RespParamError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

class SchemaReplaceResult(@JvmField val data: SchemaReplaceData, @JvmField val _rawJson_: JSONObject) {

    class SchemaReplaceData(@JvmField val schema: String, @JvmField val _rawJson_: JSONObject) {
        @JvmField
        var notReplaceReason: String? = null

        companion object {
            @JvmField
            var patchRedirect: ChangeQuickRedirect? = null

            @Throws(Exception::class)
            fun parse(json: JSONObject): SchemaReplaceData {
                // A hotfix patch may supply the result instead of this body.
                val proxy = PatchProxy.proxy(arrayOf<Any>(json), this, patchRedirect, false, 17459)
                if (proxy.isSupported) {
                    return proxy.result as SchemaReplaceData
                }
                val schema = json.getString("schema")
                // An empty schema fails with RespParamError, and a missing one has already thrown
                // JSONException. So a SchemaReplaceData built by this body always has a non-empty
                // schema.
                if (schema.isEmpty()) {
                    throw RespParamError("server data:schema is empty!")
                }
                val schemaReplaceData = SchemaReplaceData(schema, json)
                // An absent key leaves this null, so {"schema":"x"} parses with notReplaceReason
                // null.
                schemaReplaceData.notReplaceReason = json.optString("not_replace_reason", null)
                return schemaReplaceData
            }
        }
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        @Throws(Exception::class)
        fun parse(json: JSONObject): SchemaReplaceResult {
            val proxy = PatchProxy.proxy(arrayOf<Any>(json), this, patchRedirect, false, 17458)
            if (proxy.isSupported) {
                return proxy.result as SchemaReplaceResult
            }
            // "data" is required: without it, getJSONObject throws before any result exists.
            val parse = SchemaReplaceData.parse(json.getJSONObject("data"))
            return SchemaReplaceResult(parse, json)
        }
    }
}
