/*
 * Opens a modal web view from the request JSON and replies later through InnerService's callback.
 * The service receives apiInvokeInfo.jsonParams as a string, not the parsed
 * OpenModalWebviewParams. On success the new view's id is sent back. On failure the error code is
 * mapped either to one of the handler's dedicated failure replies or to a generic one that carries
 * the code.
 */
package com.bytedance.bdp.modalwebview

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.inner.InnerService
import com.bytedance.bdp.api.handler.OpenModalWebviewApiHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

class OpenModalWebViewApi(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
        OpenModalWebviewApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleRequest(paramParser: OpenModalWebviewParams, apiInvokeInfo: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf(paramParser, apiInvokeInfo), this, quickRedirect, false, 16862).isSupported) {
            return
        }
        context.getService(InnerService::class.java).openModalWebView(
            apiInvokeInfo.jsonParams.toString(),
            object : InnerService.ICallbackResult {
                override fun onSuccess(result: JSONObject?) {
                    if (PatchProxy.proxy(arrayOf(result), this, quickRedirect, false, 16860).isSupported) {
                        return
                    }
                    // result is asserted non-null here. The id is read with optString, which does
                    // not throw when the key is missing.
                    val id = result!!.optString("id")
                    callbackOk(ModalResultBuilder.create().setId(id).params)
                }

                // Codes are checked in order: null first, then the three known InnerService codes,
                // each with its own fixed failure reply. Any other code goes to the generic
                // branch.
                override fun onFail(errCode: Int?, errMsg: String) {
                    if (PatchProxy.proxy(arrayOf(errCode, errMsg), this, quickRedirect, false, 16861).isSupported) {
                        return
                    }
                    when {
                        errCode == null -> {
                            // With no code, the service's message is passed on together with an
                            // errCode object built from the null code.
                            failModalWebview(
                                errMsg ?: "unknown error",
                                SandboxJsonObject().put("errCode", errCode)
                            )
                        }
                        // For the known codes errMsg is not passed on; these helpers take no
                        // arguments.
                        errCode == InnerService.PATH_AND_URL_EMPTY -> {
                            failPathAndUrlEmpty()
                        }
                        errCode == InnerService.PATH_PARAM_ERROR -> {
                            failPathParam()
                        }
                        errCode == InnerService.LOAD_FAIL -> {
                            failLoadFailed()
                        }
                        else -> {
                            // Unmapped codes, meaning any value other than the three constants,
                            // keep both the service's message and the numeric code in the reply.
                            failModalWebview(
                                errMsg ?: "unknown error",
                                SandboxJsonObject().put("errCode", errCode)
                            )
                        }
                    }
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
