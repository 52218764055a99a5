/*
 * Wraps a JSON reply as its "data" object plus the full reply; parse throws JSONException when
 * "data" is absent or not an object.
 */
package com.bytedance.bdp.network.request

import org.json.JSONObject

class ParsedResponse(
    val data: JSONObject,
    val rawJson: JSONObject
) {

    companion object Factory {
        fun parse(json: JSONObject): ParsedResponse {
            return ParsedResponse(
                json.getJSONObject("data"),
                json
            )
        }
    }
}
