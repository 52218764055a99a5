/*
 * Reports developer metric data as a status-rate event named mp_metrics through
 * MonitorReportService and then calls back with success.
 */
package com.bytedance.bdp.cpapi.report.handler

import com.bytedance.bdp.api.handler.JsonDataApiHandler2
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.report.MonitorReportService
import org.json.JSONObject

internal class ReportMonitorRateApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    JsonDataApiHandler2(apiRuntime, apiInfoEntity) {

    override fun handleRequest(paramParser: DataParams, apiInvokeInfo: ApiInvokeInfo) {
        val monitorReportService = context.getService(MonitorReportService::class.java)
        val jsonObject = JSONObject()
        // The data is nested under metric_data instead of being sent as the top-level object.
        jsonObject.put("metric_data", paramParser.data)
        // The status passed is always 0.
        monitorReportService.reportStatusRate("mp_metrics", 0, jsonObject)
        callbackOk()
    }

}
