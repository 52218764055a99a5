/*
 * Parses a debug-status response: err_no and data.debug_ok are required, while err_tips is
 * optional, set after construction, and stays null when absent.
 */
package com.bytedance.bdp.network.request

import org.json.JSONObject

/**
 * 调试状态接口响应
 */
class DebugResponse(
    val errNo: Long,
    val data: DebugData,
    val _rawJson_: JSONObject,
) {

    companion object {
        fun parse(json: JSONObject): DebugResponse {
            val errNo = json.getLong("err_no")
            val data = DebugData.parse(json.getJSONObject("data"))
            return DebugResponse(errNo, data, json).also {
                it.errTips = json.optString("err_tips", null)
            }
        }
    }

    class DebugData(
        val debugOk: Boolean,
        val _rawJson_: JSONObject,
    ) {
        companion object {
            fun parse(json: JSONObject): DebugData {
                // getBoolean throws when debug_ok is missing or cannot be read as a boolean, so a
                // parsed DebugData always carries a definite flag.
                val debugOk = json.getBoolean("debug_ok")
                return DebugData(debugOk, json)
            }

        }
    }

    var errTips: String? = null
}
