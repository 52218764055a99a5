/*
 * Parses a response that must carry err_no, a non-empty err_tips and a data object, and keeps
 * status and message as optional strings.
 */
package com.bytedance.bdp.network.request

import com.bytedance.bdp.appbase.netapi.base.RespParamError
import org.json.JSONObject

class ServerResponse(
    val errNo: Long,
    val errTips: String,
    val data: StatusData,
    val rawJson: JSONObject
) {

  class StatusData(val rawJson: JSONObject) {
    var status: String? = null

    companion object {
      @Throws(Exception::class)
      fun fromJson(json: JSONObject): StatusData {
        return StatusData(json).apply {
          status = json.optString("status", null)
        }
      }
    }
  }

  companion object {
    @Throws(Exception::class)
    fun fromJson(json: JSONObject): ServerResponse {
      return ServerResponse(
          json.getLong("err_no"),
          json.getString("err_tips")
              .apply { 
                // An err_tips that is present but empty is rejected with RespParamError; a missing
                // one already fails in getString.
                if (isEmpty()) {
                  throw RespParamError("server data:err_tips is empty!")
                }
              },
          StatusData.fromJson(json.getJSONObject("data")),
          json
      ).apply {
        // message is set after construction, so it stays null when the key is absent.
        message = json.optString("message", null)
      }
    }
  }

  var message: String? = null
}
