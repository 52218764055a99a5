/*
 * Parses a reply by taking its "data" object as it is and keeping the full reply; a missing or
 * non-object "data" throws.
 */
package com.bytedance.bdp.network.request

import org.json.JSONObject

class JsonDataResponse(
    val data: JSONObject,
    val _rawJson_: JSONObject
) {

    companion object Parser {
        fun parse(json: JSONObject): JsonDataResponse {
            val dataPm = json.getJSONObject("data")
            return JsonDataResponse(
                data = dataPm,
                _rawJson_ = json
            )
        }
    }
}
