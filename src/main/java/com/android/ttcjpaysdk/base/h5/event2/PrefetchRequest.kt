/*
 * Runnable that performs one prefetch on a PrefetchManager pool thread. It looks up the matching
 * config, fills selected fields of the config's dataJson from the page URL's query parameters,
 * sends the request through CJPayNetworkClient, and records the outcome in PrefetchManager's
 * readyStates and responses so that a PrefetchWaiter can pass it on.
 */
package com.android.ttcjpaysdk.base.h5.event2

import android.text.TextUtils
import com.android.ttcjpaysdk.base.network.CJPayNetworkCallback
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient
import com.android.ttcjpaysdk.base.util2.CJPayParamsUtils
import org.json.JSONObject

class PrefetchRequest(private val type: String, private val path: String?, private val queryMap: HashMap<String, String>, private val host: String?) : Runnable {
    override fun run() {
        // Without both path and host there is no config lookup and nothing is recorded, so
        // requestWhenReady later answers null for this page.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(host)) {
            return
        }
        val key = type.plus(path).plus(host)
        // path is passed as findPrefetchData's type argument and host as its url argument.
        val prefetchData = PrefetchManager.findPrefetchData(path, host) ?: return

        val dataJson = prefetchData.dataJson ?: return
        // Marks the key as in flight and clears any older response before sending, so a waiter
        // cannot pick up stale data from an earlier run.
        PrefetchManager.readyStates[key] = false
        PrefetchManager.responses.remove(key)
        val callback = object : CJPayNetworkCallback {
            override fun onSuccess(response: JSONObject) {
                // Results are stored only while the key still exists in readyStates.
                if (PrefetchManager.readyStates.containsKey(key)) {
                    PrefetchManager.readyStates[key] = true
                    PrefetchManager.responses[key] = response
                }
            }

            override fun onFailure(response: JSONObject) {
                if (PrefetchManager.readyStates.containsKey(key)) {
                    // A failure marks the key ready without storing a response, so the waiter
                    // receives null.
                    PrefetchManager.readyStates[key] = true
                }
            }
        }
        for (field in prefetchData.dataFieldList) {
            // A one-part value, e.g. order_id, puts the query parameter named field.name under
            // field.name at the top level; biz_content.order_id puts query parameter order_id into
            // the nested biz_content object. A missing query parameter puts null, which removes
            // that key, and any other shape is ignored.
            val parts = field.value.split(".")
            if (parts.size == 1) {
                dataJson.put(field.name, queryMap[field.name])
            } else if (parts.size == 2 && parts[0] == "biz_content") {
                val bizContent = dataJson.optJSONObject("biz_content")
                bizContent?.put(parts[1], queryMap[parts[1]])
            }
        }

        // JSON configs pass the whole dataJson serialized as one string; other configs pass string
        // params flattened by buildParams, plus common params built from the api and the method
        // field.
        if (prefetchData.dataType == "JSON") {
            CJPayNetworkClient.request(prefetchData.api, null, HashMap(), dataJson.toString(), callback)
        } else {
            val method = dataJson.optString("method")
            CJPayNetworkClient.request(prefetchData.api, PrefetchManager.buildParams(method, dataJson),
                    CJPayParamsUtils.commonParams(prefetchData.api, dataJson.optString("method"), null), callback)
        }
    }
}
