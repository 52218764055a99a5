/*
 * Invoking appends a na_meta_load_begin point holding only its name and timestamp to the shared
 * array, which is mutated in place.
 */
package com.tt.miniapp.report.pagetimeline

import org.json.JSONArray
import org.json.JSONObject

internal class PageTimelineMetaLoadBegin(
    private val curTime: Long,
    private val pointArr: JSONArray
): () -> Unit {

    override fun invoke() = appendPoint()

    private fun appendPoint() {
        val json = JSONObject()
        json.put("name", "na_meta_load_begin")
        json.put("timestamp", curTime)
        pointArr.put(json)
    }

}
