/*
 * Identifies one prefetched request by appId, page path and URL, and converts it to and from a
 * JSON object keyed by the companion constants.
 */
package com.tt.miniapp.manager.basebundle.prettrequest

import org.json.JSONException
import org.json.JSONObject

data class PrefetchKey(
    val appId: String,
    val pagePath: String,
    val url: String
) {
    /**
     * Combines the three fields in declaration order with a multiplier of 31, so equal keys (by
     * the data class equals) get equal hashes.
     */
    override fun hashCode(): Int {
        return ((appId.hashCode() * 31 + pagePath.hashCode()) * 31 + url.hashCode())
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return JSONObject().also {
            it.put(APP_ID, appId)
            it.put(PAGE_PATH, pagePath)
            it.put(URL, url)
        }
    }

    companion object {
        const val APP_ID = "appId"
        const val PAGE_PATH = "pagePath"
        const val URL = "url"

        /**
         * optString gives an empty string for a missing key, so an incomplete object produces
         * empty fields instead of throwing.
         */
        fun fromJson(json: JSONObject): PrefetchKey {
            return PrefetchKey(
                appId = json.optString(APP_ID),
                pagePath = json.optString(PAGE_PATH),
                url = json.optString(URL)
            )
        }
    }
}
