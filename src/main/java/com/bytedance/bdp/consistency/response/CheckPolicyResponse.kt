/*
 * Parses a policy reply into a list of app entries, each keeping its raw JSON alongside typed
 * fields. CheckPolicyResponse.parse reads the "data" object, PolicyData.parse walks its "apps"
 * array, and AppInfo2.parse copies each entry's keys into nullable fields. Every level keeps the
 * JSONObject it was parsed from.
 */
package com.bytedance.bdp.consistency.response

import org.json.JSONObject

class CheckPolicyResponse(
        @JvmField val data: PolicyData,
        @JvmField val _rawJson_: JSONObject
) {

    companion object {
        fun parse(json: JSONObject): CheckPolicyResponse {
            // Throws JSONException when "data" is absent or not an object.
            val data = PolicyData.parse(json.getJSONObject("data"))
            return CheckPolicyResponse(data, json)
        }
    }

    class PolicyData(
            val _rawJson_: JSONObject
    ) {
        /**
         * Null when the "apps" key is missing or not an array; an empty list when the array has no
         * entries.
         */
        @JvmField var apps: List<AppInfo2>? = null

        companion object {
            fun parse(json: JSONObject): PolicyData {
                val policyData = PolicyData(json)
                json.optJSONArray("apps")?.run {
                    val appInfo2List = ArrayList<AppInfo2>()
                    for (i in 0 until this.length()) {
                        // getJSONObject throws if any element is not an object, so one bad entry
                        // fails the whole parse.
                        val appInfo2 = AppInfo2.parse(this.getJSONObject(i))
                        appInfo2List.add(appInfo2)
                    }
                    policyData.apps = appInfo2List
                }
                return policyData
            }
        }

        class AppInfo2(
                val _rawJson_: JSONObject
        ) {
            @JvmField var ttId: String? = null
            @JvmField var appId: String? = null
            @JvmField var name: String? = null
            @JvmField var icon: String? = null
            @JvmField var schema: String? = null
            @JvmField var type: Long? = null
            @JvmField var orientation: Long? = null
            @JvmField var state: Long? = null
            @JvmField var summary: String? = null
            @JvmField var minJssdk: String? = null
            @JvmField var timestamp: Long? = null

            companion object {
                /**
                 * String keys fall back to null when absent; numeric keys are read only if
                 * present, and a present value that cannot convert to long throws JSONException.
                 */
                fun parse(json: JSONObject): AppInfo2 {
                    val appInfo2 = AppInfo2(json)
                    appInfo2.ttId = json.optString("ttid", null)
                    appInfo2.appId = json.optString("app_id", null)
                    appInfo2.name = json.optString("name", null)
                    appInfo2.icon = json.optString("icon", null)
                    appInfo2.schema = json.optString("schema", null)
                    appInfo2.type = if (json.has("type")) json.getLong("type") else null
                    appInfo2.orientation = if (json.has("orientation")) json.getLong("orientation") else null
                    appInfo2.state = if (json.has("state")) json.getLong("state") else null
                    appInfo2.summary = json.optString("summary", null)
                    appInfo2.minJssdk = json.optString("min_jssdk", null)
                    appInfo2.timestamp = if (json.has("timestamp")) json.getLong("timestamp") else null
                    return appInfo2
                }
            }
        }
    }
}
