/*
 * Invoking appends a na_fmp point with a single params flag, in_background.
 */
package com.tt.miniapp.report.pagetimeline

import org.json.JSONArray
import org.json.JSONObject

internal class PageTimelineFmp(
    private val timestamp: Long,
    private val routeData: RouteIdData,
    private val pointArr: JSONArray
): () -> Unit {

    override fun invoke() = appendPoint()

    private fun appendPoint() {
        val json = JSONObject()
        json.put("name", "na_fmp")
        json.put("timestamp", timestamp)
        json.put("params", JSONObject().apply {
            // The flag is true only when three things hold: the route is not in foreground at
            // invoke time, a change was recorded (lastChangeTimestamp >= 1), and this point comes
            // later. For example, a change at 100 and a point at 150 give true.
            put("in_background", !routeData.curInForeground && routeData.lastChangeTimestamp >= 1L && timestamp > routeData.lastChangeTimestamp)
        })
        pointArr.put(json)
    }

}
