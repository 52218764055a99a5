/*
 * Forwards a parsed close-state flag to the mini-program app service and replies with a plain
 * success result. The base handler parses the parameters and calls process. process first lets
 * PatchProxy take the call, and the service is notified only when the proxy declines.
 */
package com.bytedance.bdp.lifecycleapi

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.app.MiniProgramAppService
import com.bytedance.bdp.api.handler.CloseStateApiHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class BeforeExitReturnApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
        CloseStateApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun process(
        paramParser: CloseStateParams,
        apiInvokeInfo: ApiInvokeInfo
    ): ApiCallbackData {
        // PatchProxy receives the arguments, this instance and the shared quickRedirect. When the
        // result reports isSupported, its result is cast to ApiCallbackData and returned instead,
        // and the service is not called.
        val proxyResult: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                paramParser,
                apiInvokeInfo
            ), this, quickRedirect, false, 16869
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as ApiCallbackData
        }
        // The service is told first, so the caller gets the ok result only after
        // onBeforeExitReturn has returned.
        context.getService(MiniProgramAppService::class.java).onBeforeExitReturn(paramParser.isClosed)
        return buildOkResult()
    }

    /**
     * quickRedirect is static, shared by every instance of this class, and read on each
     * PatchProxy.proxy call.
     */
    companion object {
        //<editor-fold desc="hotfix - region">
        @JvmStatic
        var quickRedirect: ChangeQuickRedirect? = null
        //</editor-fold>
    }
}
