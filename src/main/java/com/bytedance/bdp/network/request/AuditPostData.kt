/*
 * Holds three required audit request strings, serialises them to snake_case JSON keys and checks
 * none is empty.
 */
package com.bytedance.bdp.network.request

import org.json.JSONObject

class AuditPostData(
  val aid: String,
  val appid: String,
  val auditurl: String
) {
  fun toJson(): JSONObject {
    val json = JSONObject()
    json.put("aid", aid)
    json.put("app_id", appid)
    json.put("audit_url", auditurl)
    return json
  }

  /**
   * Checks aid, then appid, then auditurl, returning only the first empty one's message.
   */
  fun validate(): String? {
    return when {
      aid.isEmpty() -> "aid is empty!"
      appid.isEmpty() -> "appid is empty!"
      auditurl.isEmpty() -> "auditurl is empty!"
      else -> null
    }
  }
}
