/*
 * Records the package-load-end point when invoked: an entry stamped with curTime whose common
 * section holds the main and sub package sources.
 */
package com.tt.miniapp.report.pagetimeline

import org.json.JSONArray
import org.json.JSONObject

class PageTimelinePkgHeadLoadEndTask(private val curTime: Long,
                                     private val mainPkgSource: String,
                                     private val subPkgSource: String,
                                     private val pointArr: JSONArray
) : () -> Unit {
    override fun invoke() {
        val point = JSONObject()
        point.put("name", "na_pkg_load_end")
        point.put("timestamp", curTime)

        val commonObj = JSONObject()
        point.put("common", commonObj)
        commonObj.put("na_main_pkg_source", mainPkgSource)
        commonObj.put("na_sub_pkg_source", subPkgSource)

        // This mutates the caller's array, so invoking the task twice adds the point twice.
        pointArr.put(point)
    }
}
