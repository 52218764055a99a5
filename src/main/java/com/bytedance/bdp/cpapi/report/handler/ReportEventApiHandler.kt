/*
 * Validates a developer event and reports it through EventReportService. The event name and the
 * string form of its value are length-checked first. For inner apps, types 1 and 2 log the event
 * as is; every other case wraps the value with app id, app name and event name into one fixed
 * cp-event log.
 */
package com.bytedance.bdp.cpapi.report.handler

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.service.protocol.event.EventReportService

internal class ReportEventApiHandler(
        apiRuntime: IApiRuntime,
        apiInfoEntity: ApiInfoEntity
) : com.bytedance.bdp.api.handler.ReportEventApiHandler(apiRuntime, apiInfoEntity) {

    override fun execute(
            paramParser: EventParam,
            apiInvokeInfo: ApiInvokeInfo
    ): ApiCallbackData {
        val event = paramParser.event
        // Names of up to 110 characters pass; a 111-character name fails with the event limit
        // error.
        if (event.length > 110) {
            return buildParamExceedLengthLimit("event",
                    110)
        }
        val value = paramParser.value
        val valueStr = value.toString()
        // Unlike the name check, this limit is inclusive: a value whose string form is exactly
        // 294912 characters is already rejected.
        if (valueStr.length >= 294912) {
            return buildParamExceedLengthLimit("value",
                    294912)
        }
        val appInfo = context.appInfo
        val eventReportService = context.getService(EventReportService::class.java)
        val innerApp = appInfo.isInnerApp()

        // 特殊逻辑：以下两个类型特殊处理
        when (paramParser.type) {
            // Types 1 and 2 differ only in the second logEvent argument, which is false here and
            // true for type 2. For apps that are not inner, both fall through to the default
            // report below.
            1 -> {
                if (innerApp) {
                    val event = EventReportService.ReportEvent(event, value, true)
                    eventReportService.logEvent(event, false)
                    return buildOkResult()
                }
            }
            2 -> {
                if (innerApp) {
                    val event = EventReportService.ReportEvent(
                            event,
                            value,
                            true
                    )
                    eventReportService.logEvent(
                            event,
                            true
                    )
                    return buildOkResult()
                }
            }
        }

        // 其他情况都走默认上报
        val sandboxJsonObject = SandboxJsonObject(value)
        // The default report adds the app id, app name, a fixed micro_app marker and the event
        // name under CP_EVENT_KEY_NAME to the value's JSON.
        sandboxJsonObject.put("mp_id", appInfo.appId)
        sandboxJsonObject.put("mp_name", appInfo.appName)
        sandboxJsonObject.put("_param_for_special", "micro_app")
        sandboxJsonObject.put(EventReportService.CP_EVENT_KEY_NAME, event)

        // The developer's event name travels only inside the payload; the report itself always
        // uses EVENT_MP_CP_EVENT_LOG.
        eventReportService.logEvent(EventReportService.ReportEvent(
                EventReportService.EVENT_MP_CP_EVENT_LOG, sandboxJsonObject.toJson(), true), false)
        return buildOkResult()
    }
}
