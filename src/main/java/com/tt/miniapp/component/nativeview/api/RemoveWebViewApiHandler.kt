/*
 * Handles a request to remove a web view component. On the main thread it destroys the native
 * component whose id is the parsed html id, then sends the outcome back as an ok or fail API
 * callback.
 */
package com.tt.miniapp.component.nativeview.api

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.cpapi.handler2.WebViewHtmlHandler
import com.tt.miniapp.component.nativeview.NativeComponentService

class RemoveWebViewApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : WebViewHtmlHandler(apiRuntime, apiInfoEntity) {
    override fun handleApi(paramParser: WebViewHtmlParams, apiInvokeInfo: ApiInvokeInfo) {
        // The service lookup, the destroy call and the callback all run in one task posted to the
        // main thread, so handleApi returns before the caller gets any response.
        BdpPool.runOnMain {
            val componentService = context.getService(NativeComponentService::class.java)
            // The return value of destroyComponent is turned into an ok or fail payload by the
            // helper, and that payload is what callbackData sends back.
            componentService.destroyComponent(paramParser.htmlId.toInt(), null)
                    .let { ComponentApiCallbackDataHelper.buildComponentApiOkOrFail(apiInvokeInfo, it) }
                    .run { callbackData(this) }
        }
    }
}
