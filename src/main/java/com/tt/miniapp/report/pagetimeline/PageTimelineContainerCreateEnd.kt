/*
 * Invoking appends a na_container_create_end point to the shared array. It carries only a name and
 * a timestamp, with no params or common block.
 */
package com.tt.miniapp.report.pagetimeline

import org.json.JSONArray
import org.json.JSONObject

internal class PageTimelineContainerCreateEnd(
    private val curTime: Long,
    private val pointArr: JSONArray
): () -> Unit {

    override fun invoke() = appendPoint()

    private fun appendPoint() {
        val json = JSONObject()
        json.put("name", "na_container_create_end")
        json.put("timestamp", curTime)
        pointArr.put(json)
    }

}
