/*
 * Parses a login reply: the outer parser requires "err_no" and a "data" object, then
 * LoginData.parse requires "isLogin" and fills the optional session fields. Required keys are read
 * with get* calls that throw when the key is absent. Optional ones are assigned after construction
 * and stay null when missing. Each object keeps the JSON it was parsed from.
 */
package com.bytedance.bdp.network.request

import org.json.JSONObject

class LoginResponse(
    val errNo: Long,
    val data: LoginData,
    val _rawJson_: JSONObject
) {
    var errTips: String? = null

    companion object Parser {
        fun parse(json: JSONObject): LoginResponse {
            val errNo = json.getLong("err_no")

            val data = LoginData.parse(json.getJSONObject("data"))

            val resp = LoginResponse(
                errNo = errNo,
                data = data,
                _rawJson_ = json
            )

            with(json) {
                // The null fallback leaves errTips null when "err_tips" is absent.
                resp.errTips = optString("err_tips", null)
            }

            return resp
        }
    }

    class LoginData(
        val isLogin: Boolean,
        val _rawJson_: JSONObject
    ) {
        var code: String? = null
        var anonymousCode: String? = null
        var session: String? = null
        var anonymousId: String? = null
        var openId: String? = null
        var sessionExpires: Long? = null

        companion object Parser {
            fun parse(json: JSONObject): LoginData {
                val isLogin = json.getBoolean("isLogin")

                val data = LoginData(
                    isLogin = isLogin,
                    _rawJson_ = json
                )

                with(json) {
                    data.code = optString("code", null)
                    data.anonymousCode = optString("anonymousCode", null)
                    data.session = optString("session", null)
                    // The JSON key is lower-case "anonymousid", unlike "anonymousCode" above.
                    data.anonymousId = optString("anonymousid", null)
                    data.openId = optString("open_id", null)

                    // has guards getLong, so an absent "session_expires" yields null instead of
                    // throwing.
                    data.sessionExpires = when {
                        has("session_expires") -> getLong("session_expires")
                        else -> null
                    }
                }
                return data
            }
        }
    }
}
