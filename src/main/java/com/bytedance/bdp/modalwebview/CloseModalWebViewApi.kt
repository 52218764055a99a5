/*
 * Closes a modal web view by an id the caller passes as text. The id is parsed to an Int, and
 * InnerService.closeModalWebView is asked to close that view. Its boolean result chooses between a
 * plain success and an invalid-id reply carrying NOT_EXIST_WEBVIEW_ID.
 */
package com.bytedance.bdp.modalwebview

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.inner.InnerService
import com.bytedance.bdp.api.handler.WebViewIdApiHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CloseModalWebViewApi(
    apiRuntime: IApiRuntime,
    apiInfoEntity: ApiInfoEntity
) : WebViewIdApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleParsedApi(paramParser: IdParams, apiInvokeInfo: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf(paramParser, apiInvokeInfo), this, quickRedirect, false, 16859).isSupported) {
            return
        }
        // Starts at INVALID_WEB_VIEW_ID, so an id that fails to parse, such as "abc" or "1.5",
        // still reaches the service with this value.
        var webViewId: Int = InnerService.INVALID_WEB_VIEW_ID
        try {
            webViewId = paramParser.id.toInt()
        } catch (e: NumberFormatException) {
            // do nothing.
        }
        // Any false return, whatever its cause, is reported to the caller as a web view id that
        // does not exist.
        if (context.getService(InnerService::class.java).closeModalWebView(webViewId)) {
            callbackOk()
        } else {
            replyInvalidWebViewId(SandboxJsonObject().put("errCode", InnerService.NOT_EXIST_WEBVIEW_ID))
        }
    }




    companion object {
        //<editor-fold desc="hotfix - region">
        @JvmStatic
        var quickRedirect: ChangeQuickRedirect? = null
        //</editor-fold>
    }
}
