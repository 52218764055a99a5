/*
 * Parses a phone reply with an optional "data" object. When that object is present, PhoneData
 * requires non-empty "encrypted_data" and "iv" strings and takes "phone_number" only if it is
 * given.
 */
package com.bytedance.bdp.network.request

import com.bytedance.bdp.appbase.netapi.base.RespParamError
import org.json.JSONObject

class PhoneResponse(
    val _rawJson_: JSONObject
) {

    var data: PhoneData? = null

    companion object Parser {
        fun parse(json: JSONObject): PhoneResponse {
            val resp = PhoneResponse(json)

            // Without a "data" key the response still parses, with data left null rather than
            // failing.
            resp.data = when {
                json.has("data") -> PhoneData.parse(json.getJSONObject("data"))
                else -> null
            }

            return resp
        }
    }

    class PhoneData(
        val encrypteddata: String,
        val iv: String,
        val _rawJson_: JSONObject
    ) {

        var phoneNumber: String? = null

        companion object Parser {
            fun parse(json: JSONObject): PhoneData {
                // encrypted_data is checked before iv, so when both are empty the error names
                // encrypted_data.
                val encrypteddataPm = json.getString("encrypted_data")
                if (encrypteddataPm.isEmpty()) {
                    throw RespParamError("server data:encrypted_data is empty!")
                }

                val ivPm = json.getString("iv")
                if (ivPm.isEmpty()) {
                    throw RespParamError("server data:iv is empty!")
                }

                val data = PhoneData(
                    encrypteddata = encrypteddataPm,
                    iv = ivPm,
                    _rawJson_ = json
                )

                with(json) {
                    // phoneNumber stays null when "phone_number" is absent.
                    data.phoneNumber = optString("phone_number", null)
                }
                return data
            }
        }
    }

}
