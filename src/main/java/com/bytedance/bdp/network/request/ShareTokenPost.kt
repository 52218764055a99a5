/*
 * Builds the POST body from host_id, share_token and, only when it is set, session; validate
 * checks shareToken alone.
 */
package com.bytedance.bdp.network.request

import org.json.JSONObject

class ShareTokenPost(
  val hostId: Long,
  val shareToken: String
) {
    var session: String? = null

    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("host_id", hostId)
        // With session null and hostId 7, the body holds only host_id 7 and share_token.
        session?.run{
            json.put("session",this)
        }
        json.put("share_token",shareToken)
        return json
    }

    fun validate(): String? {
        var r: String? = null
        if (shareToken.isEmpty()) {
            r = "sharetoken is empty!"
        }
        return r
    }
}
