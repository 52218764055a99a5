/*
 * Forwards a tagged event from the caller to the event report service, then answers OK.
 */
package com.bytedance.bdp.cpapi.report.handler

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.event.EventReportService
import com.bytedance.bdp.api.handler.TagDataApiHandler
import org.json.JSONObject

class ReportEventApi(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    TagDataApiHandler(apiRuntime, apiInfoEntity) {
    override fun handleParsed(paramParser: TagDataApiHandler.TagDataParam, info: ApiInvokeInfo) {
        val service = context.getService(EventReportService::class.java)
        // Null data is replaced with an empty JSONObject, so the service always receives an
        // object. OK follows reportEvent without checking any result.
        service.reportEvent(paramParser.tag, paramParser.data ?: JSONObject())
        callbackOk()
    }
}
