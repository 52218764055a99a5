/*
 * Holds the fields of an error report, checks the two required ones and writes them into a
 * JSONObject.
 */
package com.bytedance.bdp.network.request

import org.json.JSONObject

class PostErrorData(
    val errorcode: String,
    val cancel: String
) {
    //订单号
    var reqOrderNumber: String? = null
    var verifySdkVersion: String? = null
    /**
     * Returns the message for the first empty required field, checking errorcode before cancel, or
     * null when both are set.
     */
    fun validate(): String? {
        when {
            errorcode.isEmpty() -> return "errorcode is empty!"
            cancel.isEmpty() -> return "cancel is empty!"
            else -> return null
        }

    }

    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("error_code", errorcode)
        // Optional fields are written only when set, so unset ones are left out of the JSON.
        if (reqOrderNumber != null) {
            json.put("req_order_number", reqOrderNumber)
        }
        if (verifySdkVersion != null) {
            json.put("verify_sdk_version", verifySdkVersion)
        }
        json.put("cancel", cancel)
        return json
    }
}
