/*
 * Parses a server reply whose "data" field is a string, rejects it when that string is empty, and
 * keeps the whole reply as _rawJson_.
 */
package com.bytedance.bdp.network.request

import com.bytedance.bdp.appbase.netapi.base.RespParamError
import org.json.JSONObject

class DataResponse(
    val data: String,
    val _rawJson_: JSONObject
) {
    companion object Parser {
        fun parse(json: JSONObject): DataResponse {
            val dataPm = json.getString("data")
            // An empty string throws RespParamError, so a parsed DataResponse never holds empty
            // data.
            if (dataPm.isEmpty()) {
                throw RespParamError("server data:data is empty!")
            }

            return DataResponse(
                data = dataPm,
                _rawJson_ = json
            )
        }
    }
}
