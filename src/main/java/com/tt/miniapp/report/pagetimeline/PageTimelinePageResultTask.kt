/*
 * Builds one page-result timeline point when invoked and appends it to the shared pointArr. Three
 * load durations go under params, while the preload flags, render type, page path and full URL go
 * under common.
 */
package com.tt.miniapp.report.pagetimeline

import com.tt.miniapp.AppConfig
import org.json.JSONArray
import org.json.JSONObject

class PageTimelinePageResultTask(private val curTime: Long,
                                 private val htmlDuration: Long,
                                 private val pageJsDuration: Long,
                                 private val pathJsDuration: Long,
                                 private val isPreloadHtml: Boolean,
                                 private val isPreloadFrame: Boolean,
                                 private val renderType: String,
                                 private val pageUrl: String,
                                 private val pointArr: JSONArray
) : () -> Unit {
    override fun invoke() {
        val point = JSONObject()
        point.put("name", "na_page_result")
        point.put("timestamp", curTime)

        val paramsObj = JSONObject()
        // The nested object is attached before it is filled, and JSONObject keeps the same
        // instance, so the puts below still appear in the point.
        point.put("params", paramsObj)

        val commonObj = JSONObject()
        point.put("common", commonObj)

        paramsObj.put("html_duration", htmlDuration)
        paramsObj.put("page_frame_duration", pageJsDuration)
        paramsObj.put("path_frame_duration", pathJsDuration)

        commonObj.put("na_is_preload_html", isPreloadHtml)
        commonObj.put("na_is_preload_frame", isPreloadFrame)
        commonObj.put("na_render_type", renderType)

        // Page path is the part of the URL before the query string, with trailing empty parts dropped
        val pageName = pageUrl.split("?").run {
            // With an empty pageUrl the split yields one empty string, indexOfLast returns -1 and
            // subList(0, 0) is empty, so the path becomes an empty string.
            subList(0, indexOfLast { it.isNotEmpty() } + 1)
        }.run {
            // For "pages/a.html?x=1" the part "pages/a.html" is passed to cutHtmlSuffix. For
            // "?x=1" an empty first part is still passed, because a later part is non-empty.
            if (isEmpty()) "" else AppConfig.cutHtmlSuffix(this[0])
        }

        commonObj.put("na_page_path", pageName)
        commonObj.put("na_page_url", pageUrl)

        pointArr.put(point)
    }
}
