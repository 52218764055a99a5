/*
 * Invoking appends a na_load_failed point. The error message goes in params, and the failure type,
 * written as its enum constant name, goes in common.
 */
package com.tt.miniapp.report.pagetimeline

import org.json.JSONArray
import org.json.JSONObject

internal class PageTimelineLoadFailed(
    private val curTime: Long,
    private val msg: String,
    private val type: LoadFailedType,
    private val pointArr: JSONArray
): () -> Unit {

    override fun invoke() = appendPoint()

    private fun appendPoint() {
        val json = JSONObject()
        json.put("name", "na_load_failed")
        json.put("timestamp", curTime)
        json.put("params", JSONObject().apply {
            put("error_msg", msg)
        })
        json.put("common", JSONObject().apply {
            // The value is the declared constant name, so renaming a LoadFailedType constant
            // changes the emitted value.
            put("na_failed_type", type.name)
        })
        pointArr.put(json)
    }

}
