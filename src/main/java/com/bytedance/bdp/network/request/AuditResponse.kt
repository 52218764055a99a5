/*
 * Parses an audit submission reply: err_no is required, while tips and the nested audit id object
 * are optional. When the nested object is present it must hold a non-empty audit_id, otherwise
 * parsing fails.
 */
package com.bytedance.bdp.network.request

import com.bytedance.bdp.appbase.netapi.base.RespParamError
import org.json.JSONObject

class AuditResponse(val errNo: Long, val _rawJson_: JSONObject) {

  var errTips: String? = null
  var data: AuditIdData? = null

  companion object Parser {
    fun parse(json: JSONObject): AuditResponse {
      val errNo = json.getLong("err_no")
      val auditResponse = AuditResponse(errNo, json)
      // Null when err_tips is absent.
      auditResponse.errTips = json.optString("err_tips", null)
      // has() decides the branch, so a missing "data" leaves null while a present non-object value
      // throws.
      auditResponse.data = if (json.has("data")) AuditIdData.parse(json.getJSONObject("data")) else null
      return auditResponse
    }
  }

  class AuditIdData(
    val auditid: String,
    val _rawJson_: JSONObject
  ) {
    companion object Parser {
      fun parse(json: JSONObject): AuditIdData {
        val auditid = json.getString("audit_id")
        // An empty audit_id is rejected with RespParamError rather than kept as a blank id.
        if (auditid.count() == 0) {
          throw RespParamError("server data:audit_id is empty!")
        }
        return AuditIdData(auditid, json)
      }
    }
  }
}
