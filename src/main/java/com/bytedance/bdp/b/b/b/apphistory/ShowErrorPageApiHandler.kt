/*
 * Passes the parsed block type and close-app flag to the inner service to show an error page, then
 * reports success at once without checking any result.
 */
package com.bytedance.bdp.b.b.b.apphistory

import com.bytedance.bdp.api.handler.AppBlockHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.inner.InnerService

internal class ShowErrorPageApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    AppBlockHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun onAppBlock(paramParser: AppBlockHandler.AppBlockParams, apiInvokeInfo: ApiInvokeInfo) {
        context.getService(InnerService::class.java).showErrorPage(paramParser.type,paramParser.closeApp)
        callbackOk()
    }
}
