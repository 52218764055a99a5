/*
 * Sends a tag/label event to EventReportService.sendLogV1 under the fixed category umeng, after
 * writing every field to the debug log, and answers with success.
 */
package com.bytedance.bdp.cpapi.report.handler

import com.bytedance.bdp.api.handler.ReportEventHandler
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.event.EventReportService

internal class SendUmengEventV1ApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    ReportEventHandler(apiRuntime, apiInfoEntity) {

    private val logTag = "SendUmengEventV1ApiHandler"

    override fun process(paramParser: ReportEventParams, apiInvokeInfo: ApiInvokeInfo) {
        val service = context.getService(EventReportService::class.java)
        val value: Long = paramParser.value

        val extvalue: Long = paramParser.extValue
        val extjson = paramParser.extJson
        // The arguments alternate name and value, so each field appears with its label in the
        // debug line.
        BdpLogger.d(logTag, "tag", paramParser.tag, "label", paramParser.label, "value", value, "ext_value", extvalue, "ext_json", extjson)
        val tag=paramParser.tag
        val label=paramParser.label
        // value and extvalue are passed as the Longs read from the params, with no range check
        // here.
        service.sendLogV1("umeng", tag, label, value, extvalue, extjson)
        callbackOk()
    }
}
