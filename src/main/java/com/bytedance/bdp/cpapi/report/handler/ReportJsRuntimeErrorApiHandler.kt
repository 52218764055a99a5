/*
 * Passes a JavaScript runtime error from the mini program to InnerService and then answers the
 * call with success.
 */
package com.bytedance.bdp.cpapi.report.handler

import com.bytedance.bdp.api.handler.ReportErrorApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.inner.InnerService

internal class ReportJsRuntimeErrorApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : ReportErrorApiHandler(apiRuntime, apiInfoEntity) {

    override fun execute(paramParser: ErrorParam, apiInvokeInfo: ApiInvokeInfo) {
        val innerService = context.getService(InnerService::class.java)
        // Besides the parsed message, stack, error type and extend fields, the raw call parameters
        // are attached as JSON text.
        innerService.reportJsRuntimeError(InnerService.JsRuntimeError(paramParser.message, paramParser.stack,
            paramParser.errorType, paramParser.extend, apiInvokeInfo.jsonParams.toJson()))
        callbackOk()
    }
}
