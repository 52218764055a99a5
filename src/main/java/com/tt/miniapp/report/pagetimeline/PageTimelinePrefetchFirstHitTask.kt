/*
 * Records the first prefetch hit for a URL. The point's params hold the URL, its host and whether
 * the request waited before the hit, and the point is appended to pointArr.
 */
package com.tt.miniapp.report.pagetimeline

import android.net.Uri
import org.json.JSONArray
import org.json.JSONObject

class PageTimelinePrefetchFirstHitTask(private val curTime: Long,
                                       private val url: String,
                                       private val isWaiting: Boolean, // 请求不是马上first hit，而是等待过才hit
                                       private val pointArr: JSONArray
) : () -> Unit {
    override fun invoke() {
        val point = JSONObject()
        point.put("name", "na_prefetch_first_hit")
        point.put("timestamp", curTime)

        val paramsObj = JSONObject()
        point.put("params", paramsObj)

        paramsObj.put("url", url)
        paramsObj.put(
            "host",
            try {
                // Host falls back to "unknown" both when the parsed URI has no host, as with a
                // relative path, and when parsing throws.
                val uri = Uri.parse(url)
                uri.host ?: "unknown"
            } catch (e: Throwable) {
                "unknown"
            }
        )
        // 1: 等待first hit 2: 直接 first hit
        val result = if (isWaiting) 1 else 2
        paramsObj.put("result_state", result)

        pointArr.put(point)
    }
}
