/*
 * Parses a response whose required "data" object holds a numeric type and a param object. The
 * outer parser passes "data" to TypedData's parser, and each level keeps its own raw JSON.
 */
package com.bytedance.bdp.network.request

import org.json.JSONObject

class TypedDataResult(val data: TypedData, val _rawJson_: JSONObject) {
  class TypedData(val type: Long, val param: JSONObject, val _rawJson_: JSONObject) {
    companion object Parser {
      fun parse(json: JSONObject): TypedData {
        // A missing or non-numeric "type", or a missing or non-object "param", throws
        // JSONException.
        val type = json.getLong("type")
        val param = json.getJSONObject("param")
        return TypedData(type, param, json)
      }
    }
  }

  companion object Parser {
    fun parse(json: JSONObject): TypedDataResult {
      return TypedDataResult(TypedData.parse(json.getJSONObject("data")), json)
    }
  }
}
