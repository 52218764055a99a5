/*
 * Forwards a user-relation action to the host. handleParams passes the call's full JSON params,
 * together with the parsed action and userId, to dealUserRelation. The DealUserRelationListener
 * maps host support, success, internal errors and relation failures onto responses inherited from
 * UserActionApiHandler. Each listener method consults PatchProxy first and returns early when the
 * proxy reports the call as supported.
 */
package com.bytedance.bdp.host.api

import com.bytedance.bdp.api.handler.UserActionApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.hostRelated.HostRelatedService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class UserRelationApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : UserActionApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    companion object {
        /**
         * Passed to PatchProxy in handleParams; when supported, dealUserRelation is not called.
         */
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    override fun handleParams(params: UserActionApiHandler.UserActionParams, info: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf<Any>(params, info), this, patchRedirect, false, 16803).isSupported) {
            return
        }
        val service = getContext().getService(HostRelatedService::class.java)
        // The raw JSON is sent alongside the parsed fields, so the host also sees any parameters
        // other than action and userId.
        service.dealUserRelation(info.getJsonParams().toJson(), params.action, params.userId,
                object : HostRelatedService.DealUserRelationListener {
                    private val changeQuickRedirect: ChangeQuickRedirect? = null

                    // The host cannot handle relations, so the app gets feature-not-supported
                    // rather than a failure.
                    override fun hostNotSupport() {
                        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 16802).isSupported) {
                            return
                        }
                        callbackFeatureNotSupport()
                    }

                    override fun onSuccess() {
                        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 16799).isSupported) {
                            return
                        }
                        callbackOk()
                    }

                    // The host's message is passed through unchanged as the internal error text.
                    override fun onInternalError(msg: String) {
                        if (PatchProxy.proxy(arrayOf<String>(msg), this, changeQuickRedirect, false, 16801).isSupported) {
                            return
                        }
                        callbackInternalError(msg)
                    }

                    override fun onDealUserRelationFail(msg: String) {
                        if (PatchProxy.proxy(arrayOf<String>(msg), this, changeQuickRedirect, false, 16800).isSupported) {
                            return
                        }
                        // The message is matched exactly as a key: "resultFail", "userId" and
                        // "action" select dedicated callbacks, and any other string, for example
                        // "timeout", is passed unchanged to callbackUnknownError.
                        when (msg) {
                            "resultFail" -> callbackResultFail()
                            "userId" -> callbackInvalidUserId()
                            "action" -> callbackInvalidAction()
                            else -> callbackUnknownError(msg)
                        }
                    }
                })
    }


}
