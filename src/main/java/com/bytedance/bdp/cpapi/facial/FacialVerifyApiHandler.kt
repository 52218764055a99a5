/*
 * Handles the face verification API call: after checking that ticket, scene and certAppId are
 * present, it asks the context's FacialVerifyService to start recognition and turns the numeric
 * code the service reports into one success, cancel or failure callback of the base handler. Each
 * reply carries a VerifyResultBuilder object with the error code and, from the service, its extra
 * message.
 */
package com.bytedance.bdp.cpapi.facial

import android.text.TextUtils

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.verify.FacialVerifyService
import com.bytedance.bdp.api.handler.FaceVerifyApiHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FacialVerifyApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity): FaceVerifyApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    companion object {
        /**
         * Each method hands it to PatchProxy.proxy and returns at once, skipping its own body,
         * when the result reports isSupported.
         */
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }

    override fun handleParsed(params: VerifyParams, info: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf(params, info), this, quickRedirect, false, 17029).isSupported) {
            return
        }
        val ticket = params.ticket
        val scene = params.scene
        val certAppId = params.certAppId
        // TextUtils.isEmpty treats null and zero-length values alike, and either one ends the call
        // with code 2001 before the service is reached.
        if (TextUtils.isEmpty(ticket) || TextUtils.isEmpty(scene) || TextUtils.isEmpty(certAppId)) {
            failInvalidParams(VerifyResultBuilder.create().withErrCode(2001).result)
            return
        }
        context.getService(FacialVerifyService::class.java).startFacialRecognitionVerify(ticket, scene, certAppId, object : FacialVerifyService.ResultCallback {
            override fun onResult(code: Int, extraMsg: String?) {
                if (PatchProxy.proxy(arrayOf(code, extraMsg), this, quickRedirect, false, 17028).isSupported) return
                // Built before the code is checked, so cancel and failure replies also carry the
                // code and extraMsg.
                val jsonObject = VerifyResultBuilder.create()
                        .withErrCode(code)
                        .withVerifyResult(extraMsg)
                        .result
                // Each result code of the verification is answered by its own callback.
                when(code) {
                    0 -> callbackOk(jsonObject)
                    1001 -> failNoPermission(jsonObject)
                    1100 -> failOutOfCredit(jsonObject)
                    1200 -> failServiceError(jsonObject)
                    2001 -> failInvalidParams(jsonObject)
                    2100 -> failNetworkError(jsonObject)
                    2200 -> failUserDeny(jsonObject)
                    2201 -> failCameraDenied(jsonObject)
                    2203 -> failLoginCancelled(jsonObject)
                    3001 -> failUserAction(jsonObject)
                    // 3200 alone is answered as a cancel, while any unlisted code, e.g. 9999,
                    // reaches callbackUnknownError with just the service method's name, dropping
                    // the built object.
                    3200 -> callbackCancel(jsonObject)
                    3100 -> failNameOrIdCard(jsonObject)
                    3999 -> failFacialRecognition(jsonObject)
                    4001 -> failUnsupportedFeature(jsonObject)
                    else -> callbackUnknownError("startFacialRecognitionVerify")
                }
            }
        })
    }

    /**
     * Sends the object as the response data of a cancel result for apiName through callbackData.
     */
    fun callbackCancel(errorCodeRes: SandboxJsonObject) {
        if (PatchProxy.proxy(arrayOf(errorCodeRes), this, quickRedirect, false, 17030).isSupported) return
        callbackData(ApiCallbackData.Builder.createCancel(apiName).responseData(errorCodeRes).build())
    }
}
