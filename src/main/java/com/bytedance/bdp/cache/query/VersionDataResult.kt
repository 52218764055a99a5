/*
 * Wraps a response by extracting its required "data" object while retaining the full response.
 */
package com.bytedance.bdp.cache.query

import org.json.JSONObject

class VersionDataResult(val data: JSONObject, val _rawJson_: JSONObject) {
  companion object Parser {
    fun parse(json: JSONObject): VersionDataResult {
      // Throws a JSONException if "data" is missing or not an object.
      return VersionDataResult(json.getJSONObject("data"), json)
    }
  }
}
