/*
 * Invoking appends a na_first_request_result point describing one network request. It records the
 * URL, its parsed host, the total duration, and the per-phase timings and socket-reuse flag read
 * from the metric object.
 */
package com.tt.miniapp.report.pagetimeline

import android.net.Uri
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric
import org.json.JSONArray
import org.json.JSONObject

internal class PageTimelineFirstRequestResult(
    private val curTime: Long,
    private val url: String,
    private val duration: Long,
    private val metric: BdpNetworkMetric,
    private val pointArr: JSONArray
): () -> Unit {

    override fun invoke() = appendPoint()

    private fun appendPoint() {
        val json = JSONObject()
        json.put("name", "na_first_request_result")
        json.put("timestamp", curTime)
        json.put("params", JSONObject().apply {
            put("url", url)
            // The host falls back to "unknown" both when the URL has no host and when parsing
            // throws. Either way the point is still appended, so a malformed URL never drops it.
            put("host", try { Uri.parse(url).host ?: "unknown" } catch (e: Throwable) { "unknown" })
            put("duration", duration)
            put("dns", metric.dnsDuration)
            put("ssl", metric.sslDuration)
            put("connect", metric.connectDuration)
            put("wait", metric.waitDuration)
            put("send", metric.sendDuration)
            put("receive", metric.receiveDuration)
            put("reuse_connect", metric.socketReused)
        })
        pointArr.put(json)
    }

}
