/*
 * Wraps a response whose data object is kept without checks; parse fails only when data is missing
 * or not an object.
 */
package com.bytedance.bdp.network.request

import org.json.JSONObject

/**
 * data 字段不做内容校验的响应数据
 */
class DataPayloadResponse(
    val data: JSONObject,
    val _rawJson_: JSONObject,
) {

    companion object {
        fun parse(json: JSONObject): DataPayloadResponse {
            val data = json.getJSONObject("data")
            return DataPayloadResponse(data, json)
        }
    }

}
