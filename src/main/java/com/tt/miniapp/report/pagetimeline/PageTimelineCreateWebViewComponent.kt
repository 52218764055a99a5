/*
 * Invoking appends a na_webview_component point to the shared array. Unlike most points it has no
 * params block, only a common block whose same-named flag is fixed at true.
 */
package com.tt.miniapp.report.pagetimeline

import org.json.JSONArray
import org.json.JSONObject

internal class PageTimelineCreateWebViewComponent(
    private val curTime: Long,
    private val pointArr: JSONArray
): () -> Unit {

    override fun invoke() = appendPoint()

    private fun appendPoint() {
        val json = JSONObject()
        json.put("name", "na_webview_component")
        json.put("timestamp", curTime)
        json.put("common", JSONObject().apply {
            put("na_webview_component", true)
        })
        pointArr.put(json)
    }

}
