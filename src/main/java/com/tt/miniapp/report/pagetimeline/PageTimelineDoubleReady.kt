/*
 * Invoking appends a na_double_ready point to the shared array. Its params record the ready reason
 * and the interval duration passed in.
 */
package com.tt.miniapp.report.pagetimeline

import org.json.JSONArray
import org.json.JSONObject

/**
 * Double ready point
 *
 */
internal class PageTimelineDoubleReady(
    private val curTime: Long,
    private val type: DoubleReadyType,
    private val interval: Long,
    private val pointArr: JSONArray
): () -> Unit {

    override fun invoke() = appendPoint()

    private fun appendPoint() {
        val json = JSONObject()
        json.put("name", "na_double_ready")
        json.put("timestamp", curTime)
        json.put("params", JSONObject().apply {
            // The value is the constant's declared name, so renaming a DoubleReadyType constant
            // changes the reported string.
            put("ready_reason", type.name)
            put("interval_duration", interval)
        })
        pointArr.put(json)
    }

}
