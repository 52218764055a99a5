/*
 * Invoking an instance appends one na_app_config_ready point, with the timestamp and a params
 * duration, to the array passed in. The array is mutated in place, and each call adds another
 * entry.
 */
package com.tt.miniapp.report.pagetimeline

import org.json.JSONArray
import org.json.JSONObject

internal class PageTimelineAppConfigReady(
    private val curTime: Long,
    private val duration: Long,
    private val pointArr: JSONArray
): () -> Unit {

    override fun invoke() = appendPoint()

    private fun appendPoint() {
        val json = JSONObject()
        json.put("name", "na_app_config_ready")
        json.put("timestamp", curTime)
        json.put("params", JSONObject().apply {
            put("duration", duration)
        })
        pointArr.put(json)
    }

}
