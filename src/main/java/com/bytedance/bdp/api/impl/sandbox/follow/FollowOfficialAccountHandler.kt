/*
 * Carries out the sandbox API that asks the host to follow an official account. It turns each
 * outcome of `FollowService.followOfficialAccount` into a result on this handler. `handleApi`
 * passes in an anonymous listener. A success forwards the host's errCode and errMsg through
 * `ErrorResultBuilder` to `callbackOk`. An internal error goes to `callbackInternalError`. A
 * follow failure is sent to `reportError` with the code in a JSON payload. Every entry point first
 * asks `PatchProxy`, using the shared companion `quickRedirect`, and returns at once when the call
 * is reported as supported.
 */
package com.bytedance.bdp.api.impl.sandbox.follow

import com.bytedance.bdp.api.handler.BaseErrorApiHandler
import com.bytedance.bdp.api.handler.BaseErrorApiHandler.ErrorResultBuilder
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.hostRelated.FollowService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import org.json.JSONObject

class FollowOfficialAccountHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : BaseErrorApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf(apiInvokeInfo), this, quickRedirect, false, 16782).isSupported) {
            return
        }
        // `handleApi` sends no result itself. The call is completed only by whichever listener
        // method the host invokes.
        context.getService<FollowService>(FollowService::class.java).followOfficialAccount(object : FollowService.FollowOfficialAccountListener {
            override fun onSuccess(errCode: Int, errMsg: String?) {
                if (PatchProxy.proxy(arrayOf(errCode, errMsg), this, quickRedirect, false, 16779).isSupported) {
                    return
                }
                // Even on success, the host's errCode and errMsg are put into the ok payload.
                // `setErrMsg` is chained after `also`, so `setErrMsg` holds the builder whose data
                // is sent.
                val setErrMsg = ErrorResultBuilder.create().also {
                    it.setErrCode(errCode)
                }.setErrMsg(errMsg)
                callbackOk(setErrMsg.data)
            }

            override fun onInternalError(msg: String) {
                if (PatchProxy.proxy(arrayOf(msg), this, quickRedirect, false, 16781).isSupported) {
                    return
                }
                callbackInternalError(msg)
            }

            override fun followOfficialAccountFail(msg: String, errCode: Int) {
                if (PatchProxy.proxy(arrayOf(msg, errCode), this, quickRedirect, false, 16780).isSupported) {
                    return
                }
                // Only the numeric code goes into the extra JSON. The message travels as
                // `reportError`'s first argument.
                val jsonObject = JSONObject()

                try {
                    jsonObject.put("errCode", errCode)
                    reportError(msg, SandboxJsonObject(jsonObject))
                } catch (throwable: Throwable) {
                    callbackNativeException(throwable)
                }
            }
        })
    }

    companion object {
        /**
         * Static and shared by every instance and by the anonymous listener, which reads it
         * through the companion.
         */
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
