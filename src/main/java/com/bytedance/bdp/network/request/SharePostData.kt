/*
 * Builds a share request body from a required host id and optional text fields.
 */
package com.bytedance.bdp.network.request

import org.json.JSONObject

class SharePostData(
  val hostId: Long
) {
  var session: String? = null
  var title: String? = null
  var description: String? = null
  var uri: String? = null
  var query: String? = null
  var channel: String? = null
  var templateId: String? = null

  /**
   * host_id is always written; each optional field is added only when non-null, so unset fields
   * are omitted entirely rather than sent as null.
   */
  fun toJson(): JSONObject {
    val json = JSONObject()
    json.put("host_id", hostId)
    session?.also { json.put("session", it) }
    title?.also { json.put("title", it) }
    description?.also { json.put("description", it) }
    uri?.also { json.put("uri", it) }
    query?.also { json.put("query", it) }
    channel?.also { json.put("channel", it) }
    templateId?.also { json.put("template_id", it) }
    return json
  }

  /**
   * Always returns null, so this data never fails its check.
   */
  fun getErrorMessage(): String? {
    return null
  }
}
