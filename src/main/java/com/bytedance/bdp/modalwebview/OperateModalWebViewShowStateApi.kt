/*
 * Shows or hides a modal web view identified by a text id. The id is parsed to an Int and handed,
 * with a show flag, to InnerService.operateModalWebViewShowState, which answers through a
 * callback. Success is reported as a plain ok, and every failure as an invalid web view id.
 */
package com.bytedance.bdp.modalwebview

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.inner.InnerService
import com.bytedance.bdp.api.handler.WebViewApiHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

class OperateModalWebViewShowStateApi(
    sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity
) : WebViewApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleWebView(paramParser: WebViewParams, apiInvokeInfo: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf(paramParser, apiInvokeInfo), this, quickRedirect, false, 16865).isSupported) {
            return
        }
        // Stays at INVALID_WEB_VIEW_ID when the id text is not an integer. The service call is
        // still made, and its callback decides the reply.
        var webViewId: Int = InnerService.INVALID_WEB_VIEW_ID
        try {
            webViewId = paramParser.id.toInt()
        } catch (e: NumberFormatException) {
            // do nothing.
        }
        context.getService(InnerService::class.java).operateModalWebViewShowState(
            webViewId,
            paramParser.show == 1,
            object : InnerService.ICallbackResult {
                override fun onSuccess(result: JSONObject?) {
                    if (PatchProxy.proxy(arrayOf(result), this, quickRedirect, false, 16863).isSupported) {
                        return
                    }
                    // The result object is not read; the caller only learns that the operation
                    // succeeded.
                    callbackOk()
                }

                override fun onFail(errCode: Int?, errMsg: String) {
                    if (PatchProxy.proxy(arrayOf(errCode, errMsg), this, quickRedirect, false, 16864).isSupported) {
                        return
                    }
                    // errCode and errMsg are not used. Every failure, whatever its code or
                    // message, is reported with NOT_EXIST_WEBVIEW_ID.
                    callbackInvalidWebViewId(
                        SandboxJsonObject().put(
                            "errCode", InnerService.NOT_EXIST_WEBVIEW_ID
                        )
                    )
                }
            }
        )
    }

    companion object {
        //<editor-fold desc="hotfix - region">
        @JvmStatic
        var quickRedirect: ChangeQuickRedirect? = null
        //</editor-fold>
    }
}
