/*
 * Parses a reply that carries an openid twice, at top level and inside "data"; both copies must be
 * non-empty strings or RespParamError is thrown. Fields are read in the order err_no, data,
 * openid, so the first missing or bad one decides the exception.
 */
package com.bytedance.bdp.network.request

import com.bytedance.bdp.appbase.netapi.base.RespParamError
import org.json.JSONObject

class OpenIdResponse(
    val errNo: Long,
    val data: OpenIdData,
    val openid: String,
    val _rawJson_: JSONObject
) {
    var errTips: String? = null

    companion object Parser {
        fun parse(json: JSONObject): OpenIdResponse {
            val errNo = json.getLong("err_no")

            val data = OpenIdData.parse(json.getJSONObject("data"))

            val openidPm = json.getString("openid")
            // An empty top-level openid is rejected even when data.openid was valid.
            if (openidPm.isEmpty()) {
                throw RespParamError("server data:openid is empty!")
            }

            val resp = OpenIdResponse(
                errNo = errNo,
                data = data,
                openid = openidPm,
                _rawJson_ = json
            )

            with(json) {
                // errTips stays null when "err_tips" is absent.
                resp.errTips = optString("err_tips", null)
            }

            return resp
        }
    }

    class OpenIdData(
        val openid: String,
        val _rawJson_: JSONObject
    ) {
        companion object Parser {
            fun parse(json: JSONObject): OpenIdData {
                // getString throws JSONException for a missing key, so only a present empty value
                // reaches the check below.
                val openidPm = json.getString("openid")
                if (openidPm.isEmpty()) {
                    throw RespParamError("server data:openid is empty!")
                }

                return OpenIdData(
                    openid = openidPm,
                    _rawJson_ = json
                )
            }
        }
    }
}
