/*
 * Parses a user-info response on three nested levels: UserInfoResponse reads err_no and hands data
 * to UserInfoData, which needs a userInfo object and a non-empty rawData, and UserInfo2 needs a
 * non-empty nickName and avatarUrl. Required fields are checked before construction, so a missing
 * key or empty string throws and no partial object is returned. Optional fields are set afterwards
 * in also blocks and stay null when their keys are absent. Every level keeps its raw JSON.
 */
package com.bytedance.bdp.network.request

import com.bytedance.bdp.appbase.netapi.base.RespParamError
import org.json.JSONObject

/**
 * 小程序用户信息
 */
class UserInfoResponse(
    val errNo: Long,
    val data: UserInfoData,
    val _rawJson_: JSONObject,
) {

    companion object {
        fun parse(json: JSONObject): UserInfoResponse {
            val errNo = json.getLong("err_no")
            val data = UserInfoData.parse(json.getJSONObject("data"))
            return UserInfoResponse(errNo, data, json).also {
                it.errTips = json.optString("err_tips", null)
            }
        }
    }

    class UserInfoData(
        val userInfo: UserInfo2,
        val rawData: String,
        val _rawJson_: JSONObject,
    ) {
        companion object {
            fun parse(json: JSONObject): UserInfoData {
                // userInfo is parsed before rawData is checked, so an empty nickName or avatarUrl
                // throws first even when rawData is also empty.
                val userInfo = UserInfo2.parse(json.getJSONObject("userInfo"))
                val rawData = json.getString("rawData").apply {
                    if (isEmpty()) {
                        throw RespParamError("server data:rawData is empty!")
                    }
                }
                return UserInfoData(userInfo, rawData, json).also {
                    // signature, encryptedData and iv are optional on their own; each stays null
                    // when its key is absent, whatever the others hold.
                    it.signature = json.optString("signature", null)
                    it.encryptedData = json.optString("encryptedData", null)
                    it.iv = json.optString("iv", null)
                }
            }
        }

        var signature: String? = null
        var encryptedData: String? = null
        var iv: String? = null

        class UserInfo2(
            val nickName: String,
            val avatarUrl: String,
            val _rawJson_: JSONObject,
        ) {
            companion object {
                fun parse(json: JSONObject): UserInfo2 {
                    val nickName = json.getString("nickName").apply {
                        if (isEmpty()) {
                            throw RespParamError("server data:nickName is empty!")
                        }
                    }
                    val avatarUrl = json.getString("avatarUrl").apply {
                        if (isEmpty()) {
                            throw RespParamError("server data:avatarUrl is empty!")
                        }
                    }
                    return UserInfo2(nickName, avatarUrl, json).also {
                        it.realNameStatus = json.optString("__realNameAuthenticationStatus", null)
                        // The has() check keeps gender null when the key is absent, while a
                        // present value that cannot be read as a number makes getLong throw.
                        it.gender = if (json.has("gender")) json.getLong("gender") else null
                        it.city = json.optString("city", null)
                        it.province = json.optString("province", null)
                        it.country = json.optString("country", null)
                        it.language = json.optString("language", null)
                    }
                }
            }

            var realNameStatus: String? = null
            var gender: Long? = null
            var city: String? = null
            var province: String? = null
            var country: String? = null
            var language: String? = null
        }
    }

    var errTips: String? = null
}
