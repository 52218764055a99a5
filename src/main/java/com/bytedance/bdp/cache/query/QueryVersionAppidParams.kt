/*
 * Holds a version and appid to query with optional label, note, tag and extra map; only the two
 * required strings are validated.
 */
package com.bytedance.bdp.cache.query

class QueryVersionAppidParams(
  val queryVersion: String,
  val queryAppid: String
) {

  var label: String? = null
  var note: String? = null
  var extra: Map<String, String>? = null
  var tag: String? = null

  /**
   * Returns null when both are non-empty, otherwise the queryVersion message first.
   */
  fun validate(): String? {
    return when {
      queryVersion.isEmpty() -> "queryVersion is empty!"
      queryAppid.isEmpty() -> "queryAppid is empty!"
      else -> null
    }
  }
}
