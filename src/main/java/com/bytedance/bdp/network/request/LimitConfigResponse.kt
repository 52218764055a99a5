/*
 * Parses a limit configuration response into typed objects. LimitConfigResponse.parse requires a
 * "data" object and passes it to LimitConfig.parse, which parses the optional "total_limit" object
 * through TotalLimit.parse. Each level stores the JSONObject it came from in _rawJson_, so callers
 * can read keys not mapped here, and absent optional keys leave their field null.
 */
package com.bytedance.bdp.network.request

import org.json.JSONObject

class LimitConfigResponse(@JvmField val data: LimitConfig, @JvmField val _rawJson_: JSONObject) {
    class LimitConfig(@JvmField val _rawJson_: JSONObject) {
        @JvmField var totalLimit: TotalLimit?  = null;
        @JvmField var tplData: JSONObject?  = null;
        @JvmField var title: String?  = null;
        @JvmField var subTitle: String?  = null;
        @JvmField var showAlways: Boolean?  = null;
        class TotalLimit(@JvmField val _rawJson_: JSONObject) {
            @JvmField var maxCount: Long?  = null;
            @JvmField var timeUnit: Long?  = null;
            companion object TotalLimitParser {
                @Throws(Exception::class)
                fun parse(json: JSONObject): TotalLimit {
                    val r = TotalLimit(json)
                    // has() only checks presence; a present value that getLong cannot convert
                    // throws and fails the whole parse, including the enclosing LimitConfig.
                    r.maxCount = if (json.has("max_count")) json.getLong("max_count") else null // default null
                    r.timeUnit = if (json.has("time_unit")) json.getLong("time_unit") else null // default null
                    return r
                }
            }
        }
        companion object LimitConfigParser {
            @Throws(Exception::class)
            fun parse(json: JSONObject): LimitConfig {
                val r = LimitConfig(json)
                r.totalLimit = if (json.has("total_limit")) TotalLimit.parse(json.getJSONObject("total_limit")) else null // default null
                r.tplData = if (json.has("tpl_data")) json.getJSONObject("tpl_data") else null // default null
                r.title = json.optString("title", null) // default null
                r.subTitle = json.optString("sub_title", null) // default null
                r.showAlways = if (json.has("show_always")) json.getBoolean("show_always") else null // default null
                return r
            }
        }
    }
    
    companion object LimitConfigResponseParser {
        @Throws(Exception::class)
        fun parse(json: JSONObject): LimitConfigResponse {
            // getJSONObject throws when "data" is missing or not an object; _rawJson_ here holds
            // the full response, not the data part.
            return LimitConfigResponse(LimitConfig.parse(json.getJSONObject("data")), json)
        }
    }
    
}
