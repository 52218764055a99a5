/*
 * Holds a version and a single appid to query, plus optional label, note and extra text that
 * validate ignores.
 */
package com.bytedance.bdp.cache.query

class QueryAppidParams(
  val queryVersion: String,
  val queryAppid: String
) {

  var label: String? = null
  var note: String? = null
  var extra: String? = null

  /**
   * Returns the first empty field's message, else null.
   */
  fun validate(): String? {
    return when {
      queryVersion.isEmpty() -> "queryVersion is empty!"
      queryAppid.isEmpty() -> "queryAppid is empty!"
      else -> null
    }
  }
}
