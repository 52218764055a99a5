/*
 * Parses a reply in two levels: the outer parser reads the "data" object and passes it to
 * FollowData.parse, which reads "followed" as a long. Each level keeps the JSON it came from.
 */
package com.bytedance.bdp.network.request

import org.json.JSONObject

class FollowResponse(
    val data: FollowData,
    val _rawJson_: JSONObject
) {

    companion object Parser {
        fun parse(json: JSONObject): FollowResponse {
            val data = FollowData.parse(json.getJSONObject("data"))
            return FollowResponse(
                data = data,
                _rawJson_ = json
            )
        }
    }

    class FollowData(
        val followed: Long,
        val _rawJson_: JSONObject
    ) {

        companion object Parser {
            fun parse(json: JSONObject): FollowData {
                // getLong throws JSONException when "followed" is missing or not numeric.
                val followed = json.getLong("followed")
                return FollowData(
                    followed = followed,
                    _rawJson_ = json
                )
            }
        }
    }
}
