/*
 * Parses an error response into typed fields: parse reads err_no, requires a non-empty err_tips,
 * and passes the data object to UriData.parse, which requires a non-empty uri. Each level keeps
 * its original JSON next to the parsed values.
 */
package com.bytedance.bdp.network.request

import com.bytedance.bdp.appbase.netapi.base.RespParamError
import org.json.JSONObject

/**
 * 异常错误信息接口响应类
 * @property _rawJson_ 原始的JSON数据。
 * @property data 校验通用字段校验完成后的业务数据。
 * @property errNo 业务通用错误码
 * @property errtips 业务通用错误码错误信息
 */
class ApiErrorResponse(
    val errNo: Long,
    val errtips: String,
    val data: UriData,
    /*原始 JSON*/
    val _rawJson_: JSONObject
) {

    companion object {
        fun parse(json: JSONObject): ApiErrorResponse {
            // Fields are read in the order err_no, err_tips, data. A missing key makes org.json
            // throw, and an empty err_tips or uri throws RespParamError, so no partial object is
            // ever returned.
            val errNo = json.getLong("err_no")
            val errtips = json.getString("err_tips").apply {
                if (isEmpty()) {
                    throw RespParamError("server data:err_tips is empty!")
                }
            }
            val data = UriData.parse(json.getJSONObject("data"))
            return ApiErrorResponse(errNo, errtips, data, json).also {
                // message is optional and stays null when the key is absent.
                it.message = json.optString("message", null)
            }
        }
    }

    class UriData(
        val uri: String,
        /*原始 JSON*/
        val _rawJson_: JSONObject
    ) {

        companion object {
            fun parse(json: JSONObject): UriData {
                val uri = json.getString("uri").apply {
                    if (isEmpty()) {
                        throw RespParamError("server data:uri is empty!")
                    }
                }

                return UriData(uri, json)
            }
        }

    }

    var message: String? = null

}
