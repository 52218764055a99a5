/*
 * Appends a bare package-load-begin point, holding only its name and curTime, to the shared
 * pointArr on each invoke.
 */
package com.tt.miniapp.report.pagetimeline

import org.json.JSONArray
import org.json.JSONObject

class PageTimelinePkgLoadBeginTask(private val curTime: Long,
                                   private val pointArr: JSONArray
) : () -> Unit {
    override fun invoke() {
        val point = JSONObject()
        point.put("name", "na_pkg_load_begin")
        point.put("timestamp", curTime)
        pointArr.put(point)
    }
}
