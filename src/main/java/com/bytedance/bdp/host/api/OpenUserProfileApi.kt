/*
 * Opens a user's profile in the host, using the openId and clientKey taken from GetSecUidParams.
 * The listener is an ExtendOperateListenerWrapper bound to this handler. Success becomes
 * callbackOk, and the two named business errors become sec-uid or service failures that carry the
 * errMsg from the operation result.
 */
package com.bytedance.bdp.host.api

import com.bytedance.bdp.api.handler.GetSecUidApiHandler
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendOperateResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.ExtendOperateListenerWrapper
import com.bytedance.bdp.appbase.service.protocol.hostRelated.HostRelatedService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class OpenUserProfileApi (sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : GetSecUidApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    companion object {
        /**
         * Passed to PatchProxy in handleRequest; when supported, openUserProfile is never called.
         */
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    override fun handleRequest(params: GetSecUidApiHandler.GetSecUidParams, info: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf<Any>(params, info), this, patchRedirect, false, 16813).isSupported) {
            return
        }
        val service = getContext().getService(HostRelatedService::class.java)
        service.openUserProfile(params.openId, params.clientKey,
                object : ExtendOperateListenerWrapper<HostRelatedService.OpenUserProfileError>(this@OpenUserProfileApi) {
                    private val changeQuickRedirect: ChangeQuickRedirect? = null

                    override fun onSuccess() {
                        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 16811).isSupported) {
                            return
                        }
                        callbackOk()
                    }

                    // Receives both the error kind and the full result, so the branch below can be
                    // chosen by kind while the message is read from result.errMsg.
                    override fun onBusinessError(e: HostRelatedService.OpenUserProfileError, result: ExtendOperateResult<HostRelatedService.OpenUserProfileError>) {
                        if (PatchProxy.proxy(arrayOf<Any>(e, result), this, changeQuickRedirect, false, 16812).isSupported) {
                            return
                        }
                        // REQUEST_SEC_UID_ERROR and SERVER_ERROR each map to their own failure
                        // carrying errMsg; any other value reaches the empty else branch, which
                        // does nothing here.
                        when (e) {
                            HostRelatedService.OpenUserProfileError.REQUEST_SEC_UID_ERROR -> failSecUidStatus(result.errMsg)
                            HostRelatedService.OpenUserProfileError.SERVER_ERROR -> failServiceError(result.errMsg)
                            else -> {
                            }
                        }
                    }
                })
    }

}
