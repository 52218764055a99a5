package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.BaseModel
import org.json.JSONObject

/**
 * The cashier server's answer to a counter fetch by token: code (CD0000 on success), msg, and the
 * order's params as JSON text, also read as a map (requestParams).
 */
class CJPayBaseResponse(
    @JvmField var code: String = "",
    @JvmField var msg: String = "",
    @JvmField var params: String = ""
) : BaseModel {
    val requestParams: Map<String, String>
        get() {
            val map = HashMap<String, String>()
            val json = try { JSONObject(params) } catch (e: Exception) { JSONObject() }
            for (key in json.keys()) map[key] = json.optString(key)
            return map
        }
}
