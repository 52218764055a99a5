/*
 * Sends timeline points from JavaScript to MpTimeLineReporterService and can also end JavaScript
 * point collection. It then records a verify_time point before reporting success.
 */
package com.bytedance.bdp.cpapi.report.handler

import android.os.SystemClock
import android.text.TextUtils
import com.bytedance.bdp.api.handler.PointsApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.event.MpTimeLineReporterService

internal class ReportTimelineApiHandler2(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    PointsApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleRequest(paramParser: PointsParams, apiInvokeInfo: ApiInvokeInfo) {
        val mpTimeLineReporterService = context.getService(MpTimeLineReporterService::class.java)
        val points = paramParser.points
        // Collect is true only when isCollect equals 1; null or any other value means false.
        val collect = paramParser.isCollect?.let {
            it == 1
        } ?: false

        // Empty or null points fail only when collect is off; with collect on, the call goes on to
        // end collection.
        if (TextUtils.isEmpty(points)) {
            if (!collect) {
                failPointsInvalid()
                return
            }
        } else {
            mpTimeLineReporterService.sendPointsDirectly(points)
        }
        if (collect) {
            mpTimeLineReporterService.sendJsEndCollectPoints()
        }
        // verify_time stamps both wall-clock time and time elapsed since boot.
        mpTimeLineReporterService.addPoint("verify_time",
            System.currentTimeMillis(), SystemClock.elapsedRealtime(), null)
        callbackOk()
    }
}
