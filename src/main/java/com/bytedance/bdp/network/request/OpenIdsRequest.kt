/*
 * Builds the JSON body of an open-id request and checks that its client key is set.
 */
package com.bytedance.bdp.network.request

import org.json.JSONArray
import org.json.JSONObject

class OpenIdsRequest(
    val openIds: List<String>,
    val clientKey: String
) {

    fun toJson(): JSONObject {
        val json = JSONObject()
        val array = JSONArray()
        // Keeps list order; an empty list yields an empty "open_ids" array.
        for (openId in openIds) {
            array.put(openId)
        }
        json.put("open_ids", array)
        json.put("client_key", clientKey)
        return json
    }

    fun checkClientKey(): String? {
        if (clientKey.isEmpty()) {
            return "clientkey is empty!"
        }
        return null
    }
}
