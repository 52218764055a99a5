/*
 * Invoking appends a bare na_container_create_begin point to the given array, which is changed in
 * place. The point holds only a name and a timestamp, with no params.
 */
package com.tt.miniapp.report.pagetimeline

import org.json.JSONArray
import org.json.JSONObject

internal class PageTimelineContainerCreateBegin(
    private val curTime: Long,
    private val pointArr: JSONArray
): () -> Unit {

    override fun invoke() = appendPoint()

    private fun appendPoint() {
        val json = JSONObject()
        json.put("name", "na_container_create_begin")
        json.put("timestamp", curTime)
        pointArr.put(json)
    }

}
