/*
 * Invoking appends a na_jsc_ready point that splits its inputs in two. The jsc and predefine
 * durations and the predefine count and size go into params, while the preload and predefine
 * booleans go into common.
 */
package com.tt.miniapp.report.pagetimeline

import org.json.JSONArray
import org.json.JSONObject

internal class PageTimelineJscReady(
    private val curTime: Long,
    private val jscDuration: Long,
    private val predefineDuration: Long,
    private val predefineCount: Int,
    private val predefineSize: Long,
    private val isPreloadJsc: Boolean,
    private val isPredefineJsc: Boolean,
    private val pointArr: JSONArray
): () -> Unit {

    override fun invoke() = appendPoint()

    private fun appendPoint() {
        val json = JSONObject()
        json.put("name", "na_jsc_ready")
        json.put("timestamp", curTime)
        json.put("params", JSONObject().apply {
            put("jsc_duration", jscDuration)
            put("predefine_duration", predefineDuration)
            put("predefine_count", predefineCount)
            put("predefine_size", predefineSize)
        })
        // These flags use na_-prefixed keys, like the common blocks of the other points in this
        // package.
        json.put("common", JSONObject().apply {
            put("na_is_preload_jsc", isPreloadJsc)
            put("na_is_predefine_jsc", isPredefineJsc)
        })
        pointArr.put(json)
    }

}
