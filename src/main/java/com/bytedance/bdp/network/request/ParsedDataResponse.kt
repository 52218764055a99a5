/*
 * Keeps a JSON reply's "data" object beside the whole reply; parse throws JSONException if "data"
 * is missing or not an object.
 */
package com.bytedance.bdp.network.request

import org.json.JSONObject

class ParsedDataResponse(
    val data: JSONObject,
    val rawJson: JSONObject
) {

    companion object Factory {
        fun parse(json: JSONObject): ParsedDataResponse {
            return ParsedDataResponse(
                json.getJSONObject("data"),
                json
            )
        }
    }
}
