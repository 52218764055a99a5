/*
 * Handles a request to update a web view component. On the main thread it gives the whole request
 * JSON to the native component whose id is the parsed html id, then reports the outcome as an ok
 * or fail API callback.
 */
package com.tt.miniapp.component.nativeview.api

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.cpapi.handler2.WebViewLoadHtmlHandler
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.ParamsProvider

class UpdateWebViewApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : WebViewLoadHtmlHandler(apiRuntime, apiInfoEntity) {

    override fun handleApi(paramParser: HtmlViewParams, apiInvokeInfo: ApiInvokeInfo) {
        BdpPool.runOnMain {
            val componentService = context.getService(NativeComponentService::class.java)
            // The full request JSON is wrapped in a ParamsProvider, not only the parsed html id,
            // so the component reads whichever keys it needs; the return value becomes the
            // callback payload.
            componentService.updateComponent(paramParser.htmlId.toInt(), ParamsProvider.from(apiInvokeInfo.jsonParams.toJson()), null)
                    .let { ComponentApiCallbackDataHelper.buildComponentApiOkOrFail(apiInvokeInfo, it) }
                    .run { callbackData(this) }
        }
    }

}
