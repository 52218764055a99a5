/*
 * Holds a version and an appid-list query plus optional tags and extra parameters, with a check
 * that both required strings are non-empty.
 */
package com.bytedance.bdp.cache.query

class QueryAppidListParams(
  val queryVersion: String,
  val queryAppidList: String
) {

  var versionTag: String? = null
  var appidTag: String? = null
  var extraParams: Map<String, String>? = null

  /**
   * Reports only the first failing check, so if both are empty only the queryVersion message
   * returns.
   */
  fun validate(): String? {
    return when {
      queryVersion.isEmpty() -> "queryVersion is empty!"
      queryAppidList.isEmpty() -> "queryAppidList is empty!"
      else -> null
    }
  }
}
