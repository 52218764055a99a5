/*
 * Answers the measure-text API synchronously: it reuses the DrawTextApiHandler parameter parsing,
 * asks CanvasService to measure the text with the given font size and font, and returns the
 * service's answer as an ok result.
 */
package com.bytedance.bdp.ui.handler.canvas

import com.bytedance.bdp.api.handler.DrawTextApiHandler
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.CanvasService

internal class MeasureTextApiHandler(
    sandboxAppApiRuntime: IApiRuntime,
    apiInfoEntity: ApiInfoEntity
) : DrawTextApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun process(
        paramParser: DrawTextApiHandler.DrawTextParams,
        apiInvokeInfo: ApiInvokeInfo
    ): ApiCallbackData {
        // process returns ApiCallbackData directly rather than through a callback, so measurement
        // finishes on the calling thread before the result is built.
        val width = context.getService(CanvasService::class.java).measureText(
            paramParser.fontSize,
            paramParser.font,
            paramParser.text
        )
        // the service returns the result as a JSON string
        return buildOkResult(SandboxJsonObject(width))
    }
}
