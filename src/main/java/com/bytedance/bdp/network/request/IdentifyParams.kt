/*
 * Holds an identify name and id, writes them as snake_case JSON and reports the first empty field.
 */
package com.bytedance.bdp.network.request

import org.json.JSONObject

class IdentifyParams(
  val identifyname: String,
  val identifyid: String
) {
  fun toJson(): JSONObject {
    val json = JSONObject()
    json.put("identify_name", identifyname)
    json.put("identify_id", identifyid)
    return json
  }

  /**
   * Checks identifyname before identifyid; returns null only when both are non-empty.
   */
  fun validate(): String? {
    return when {
      identifyname.isEmpty() -> "identifyname is empty!"
      identifyid.isEmpty() -> "identifyid is empty!"
      else -> null
    }
  }

}
