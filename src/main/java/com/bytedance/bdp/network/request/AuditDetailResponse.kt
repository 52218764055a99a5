/*
 * Parses an audit-detail reply into an error number, required tips text, nested detail data and an
 * optional message, keeping each raw JSON. Parsing goes top-down: the outer parse reads and checks
 * the required fields, then hands the "data" object to the inner parser.
 */
package com.bytedance.bdp.network.request

import com.bytedance.bdp.appbase.netapi.base.RespParamError
import org.json.JSONObject

class AuditDetailResponse(
  val errNo: Long,
  val errtips: String,
  val data: AuditDetailData,
  val _rawJson_: JSONObject
) {
  var message: String? = null

  companion object Parser {
    /**
     * Missing err_no, err_tips or data raise JSONException; the empty-tips check below adds a
     * RespParamError.
     */
    fun parse(json: JSONObject): AuditDetailResponse {
      val errNo = json.getLong("err_no")
      val errtips = json.getString("err_tips")
      // A present but empty err_tips string is rejected, so a valid response always carries
      // non-empty tips.
      if (errtips.count() == 0) {
        throw RespParamError("server data:err_tips is empty!")
      }
      val data = AuditDetailData.parse(json.getJSONObject("data"))
      val auditDetailResponse = AuditDetailResponse(errNo, errtips, data, json)
      // Falls back to null when "message" is absent.
      auditDetailResponse.message = json.optString("message", null)
      return auditDetailResponse
    }
  }

  /**
   * Detail fields are all optional; each stays null when its key is absent.
   */
  class AuditDetailData(val _rawJson_: JSONObject) {
    companion object Parser {
      fun parse(json: JSONObject): AuditDetailData {
        val data = AuditDetailData(json)
        data.title = json.optString("title", null)
        data.description = json.optString("description", null)
        data.imageUrl = json.optString("image_url", null)
        return data
      }
    }

    var title: String? = null
    var description: String? = null
    var imageUrl: String? = null
  }
}
