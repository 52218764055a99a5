/*
 * Parses a JSON reply in two levels: the outer parse takes the "data" object and passes it to the
 * inner one, which reads "followed"; each level keeps its own JSON as rawJson.
 */
package com.bytedance.bdp.network.request

import org.json.JSONObject

class FollowStatusResponse(
    val data: FollowStatusData,
    val rawJson: JSONObject
) {
    class FollowStatusData(
        val followed: Long,
        val rawJson: JSONObject
    ) {

        companion object Factory {
            fun parse(json: JSONObject): FollowStatusData {
                return FollowStatusData(
                    json.getLong("followed"),
                    json
                )
            }
        }
    }

    companion object Factory {
        fun parse(json: JSONObject): FollowStatusResponse {
            return FollowStatusResponse(
                FollowStatusData.parse(json.getJSONObject("data")),
                json
            )
        }
    }
}
