package com.android.ttcjpaysdk.base

import org.json.JSONObject

/**
 * The merchant a cashier page runs for.
 */
class CJPayAppInfoConfig(@JvmField var merchantId: String? = null, @JvmField var appId: String? = null) {
    companion object {
        /** The host info a cashier page is opened with. */
        @JvmStatic
        fun toHostInfo(config: CJPayAppInfoConfig?): JSONObject {
            val json = JSONObject()
            json.put("merchant_id", config?.merchantId ?: "")
            json.put("app_id", config?.appId ?: "")
            return json
        }
    }
}
