/*
 * Parses an error reply holding a required err_no and a required, non-empty "data" string, keeping
 * the raw JSON.
 */
package com.bytedance.bdp.network.request

import com.bytedance.bdp.appbase.netapi.base.RespParamError
import org.json.JSONObject

class ErrorDataResult(val errNo: Long, val data: String, val _rawJson_: JSONObject) {
  companion object Parser {
    fun parse(json: JSONObject): ErrorDataResult {
      val errNo = json.getLong("err_no")
      val data = json.getString("data")
      // Missing keys throw JSONException earlier; this catches an empty string.
      if (data.count() == 0) {
        throw RespParamError("server data:data is empty!")
      }

      return ErrorDataResult(errNo, data, json)
    }
  }
}
