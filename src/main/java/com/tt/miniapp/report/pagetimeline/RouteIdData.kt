/*
 * Holds the collection state of one route for an appId: the collected points, the end and failure
 * flags, the last change time, foreground status and two timeout task group ids.
 */
package com.tt.miniapp.report.pagetimeline

import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import org.json.JSONArray

class RouteIdData(val routeId: String,
                  val appId: String) {
    var isCollectEnd = false
    var isLoadFailed = false
    var lastChangeTimestamp: Long = 0
    val readyTimeoutTaskId = BdpTask.produceGroupId()
    val lcpTimeoutTaskId = BdpTask.produceGroupId()

    var data = JSONArray()
    var curInForeground = true
}
