/*
 * Has the same shape as JsonDataResponse: it wraps the reply's "data" object and the full reply,
 * and throws when "data" is absent.
 */
package com.bytedance.bdp.network.request

import org.json.JSONObject

class JsonDataWrapper(
    val data: JSONObject,
    val _rawJson_: JSONObject
) {

    companion object Parser {
        fun parse(json: JSONObject): JsonDataWrapper {
            val dataPm = json.getJSONObject("data")

            return JsonDataWrapper(
                data = dataPm,
                _rawJson_ = json
            )
        }
    }
}
