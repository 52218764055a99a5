/*
 * Reads the performance timing array from the performance service and returns it synchronously as
 * an ok result, wrapped by the timings builder.
 */
package com.bytedance.bdp.b.b.b.settingperf

import com.bytedance.bdp.api.handler.TimingsApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.performance.MiniProgramPerformanceService

/**
 * 小程序 performanceTiming 获取
 */
internal class GetPerformanceApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    TimingsApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(apiInvokeInfo: ApiInvokeInfo): ApiCallbackData {
        val performanceService = context
            .getService(MiniProgramPerformanceService::class.java)
        // The array goes to the builder as returned, with no filtering or empty check, so the
        // caller gets whatever timings the service holds.
        val timeArray = performanceService.getPerformanceTimingArray()

        return buildOkResult(TimingsApiHandler.TimingsBuilder.create().setTimings(timeArray).params)
    }
}
