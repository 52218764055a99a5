/*
 * Handles a request to insert a web view component. It first records the creation in the page
 * timeline, then, on the main thread, asks the native component service to create a "webHtml"
 * component from the full call params. On failure the service error is mapped to a fail callback.
 * On success the caller gets the htmlId back as its webViewId.
 */
package com.tt.miniapp.component.nativeview.api

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.cpapi.handler2.WebViewRouteApiHandler
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.ParamsProvider
import com.tt.miniapp.report.pagetimeline.PageTimeline

class InsertWebViewApiHandler(
    apiRuntime: IApiRuntime,
    apiInfoEntity: ApiInfoEntity
) :
    WebViewRouteApiHandler(apiRuntime, apiInfoEntity) {
    override fun handleApi(paramParser: WebViewRouteParams, apiInvokeInfo: ApiInvokeInfo) {
        context.getService(PageTimeline::class.java)
            .createWebViewComponent(paramParser.routeId)
        // Both callbacks are sent from this block, after creation has finished on the main thread.
        BdpPool.runOnMain {
            val serviceError = context
                .getService(NativeComponentService::class.java)
                .createComponent(
                    paramParser.webViewId, "webHtml",
                    paramParser.htmlId.toInt(),
                    ParamsProvider.from(apiInvokeInfo.jsonParams.toJson()),
                    null
                )
            if (!serviceError.isSuccess) {
                // 失败啦
                callbackData(ComponentApiCallbackDataHelper.buildComponentApiFail(apiInvokeInfo, serviceError))
            } else {
                // 成功啦
                callbackOk(
                    WebViewIdBuilder.create()
                        .setWebViewId(paramParser.htmlId.toInt())
                        .json
                )
            }
        }
    }
}
