/*
 * Has the same shape as the app-config point. Invoking appends one na_app_service_ready object
 * holding the timestamp and a params duration value to the shared array.
 */
package com.tt.miniapp.report.pagetimeline

import org.json.JSONArray
import org.json.JSONObject

internal class PageTimelineAppServiceReady(
    private val curTime: Long,
    private val duration: Long,
    private val pointArr: JSONArray
): () -> Unit {

    override fun invoke() = appendPoint()

    private fun appendPoint() {
        val json = JSONObject()
        json.put("name", "na_app_service_ready")
        json.put("timestamp", curTime)
        json.put("params", JSONObject().apply {
            put("duration", duration)
        })
        pointArr.put(json)
    }

}
