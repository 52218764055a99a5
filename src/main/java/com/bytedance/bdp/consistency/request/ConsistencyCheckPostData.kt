/*
 * Holds the four string fields of the check request body, checks that they are non-empty and maps
 * them to snake_case JSON keys.
 */
package com.bytedance.bdp.consistency.request

import org.json.JSONObject

class ConsistencyCheckPostData(
        val schema: String,
        val deviceinfo: String,
        val appid: String,
        val appversion: String
) {


    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("schema", schema)
        json.put("device_info", deviceinfo)
        json.put("app_id", appid)
        json.put("app_version", appversion)
        return json
    }

    /**
     * Checks fields in declaration order and reports only the first empty one; returns null when
     * all pass.
     */
    fun validate(): String? {
        if (schema.isEmpty()) return "schema is empty!"
        if (deviceinfo.isEmpty()) return "deviceinfo is empty!"
        if (appid.isEmpty()) return "appid is empty!"
        if (appversion.isEmpty()) return "appversion is empty!"
        return null
    }
}
