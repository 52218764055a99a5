/*
 * Turns a response's required "data" array into a list of strings, keeping the full response too.
 */
package com.bytedance.bdp.cache.query

import org.json.JSONObject

class QueryListData(val data: List<String>, val _rawJson_: JSONObject) {
  companion object Parser {
    fun parse(json: JSONObject): QueryListData {
      val dataArray = json.getJSONArray("data")
      val data = mutableListOf<String>()
      // Copies elements by index in order, so an empty array gives an empty list and order is
      // preserved.
      for (i in 0 until dataArray.length()) {
        data.add(dataArray.getString(i))
      }
      return QueryListData(data, json)
    }
  }
}
