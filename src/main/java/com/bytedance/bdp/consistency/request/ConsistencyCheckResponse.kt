/*
 * Parses the check reply into a wrapper that holds the "data" object's fields plus the raw JSON of
 * both levels.
 */
package com.bytedance.bdp.consistency.request

import org.json.JSONObject

class ConsistencyCheckResponse(
        val data: ConsistencyCheckData,
        val _rawJson_: JSONObject
) {

    companion object {
        fun parse(json: JSONObject): ConsistencyCheckResponse {
            // getJSONObject throws JSONException when "data" is missing or not an object, so no
            // partial response is built.
            val data = ConsistencyCheckData.parse(json.getJSONObject("data"))
            return ConsistencyCheckResponse(data, json)
        }
    }

    class ConsistencyCheckData(
            val _rawJson_: JSONObject
    ) {
        /**
         * All fields stay null until parse fills them from the JSON.
         */
        var spuId: Long? = null
        var appId: String? = null
        var scene: String? = null
        var backendFeatures: String? = null
        var checkRules: String? = null
        var punishRules: String? = null
        var disable: Boolean? = null

        companion object {
            /**
             * Absent keys leave fields null; a present spu_id or disable that cannot convert to
             * long or boolean throws JSONException and aborts the parse.
             */
            fun parse(json: JSONObject): ConsistencyCheckData {
                val checkData = ConsistencyCheckData(json)
                checkData.spuId = if (json.has("spu_id")) json.getLong("spu_id") else null
                checkData.appId = json.optString("app_id", null)
                checkData.scene = json.optString("scene", null)
                checkData.backendFeatures = json.optString("backend_features", null)
                checkData.checkRules = json.optString("check_rules", null)
                checkData.punishRules = json.optString("punish_rules", null)
                checkData.disable = if (json.has("disable")) json.getBoolean("disable") else null
                return checkData
            }
        }
    }
}
