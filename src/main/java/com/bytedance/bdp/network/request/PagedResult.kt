/*
 * Parses a response whose data object must carry a boolean isFirst; a missing data object or a
 * missing isFirst makes fromJson throw, and both levels keep their source JSON.
 */
package com.bytedance.bdp.network.request

import org.json.JSONObject

class PagedResult(
    val data: PagedData,
    val rawJson: JSONObject
) {

  class PagedData(
      val first: Boolean,
      val rawJson: JSONObject
  ) {
    companion object {
      @Throws(Exception::class)
      fun fromJson(json: JSONObject): PagedData {
        val first = json.getBoolean("isFirst")
        return PagedData(first, json)
      }
    }
  }

  companion object {
    @Throws(Exception::class)
    fun fromJson(json: JSONObject): PagedResult {
      val pagedData = PagedData.fromJson(json.getJSONObject("data"))
      return PagedResult(pagedData, json)
    }
  }
}
