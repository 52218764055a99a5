/*
 * Opens the host's customer service for a sandbox app and turns each outcome reported by
 * HostRelatedService into a response. handleApi makes a single openCustomerService call. The
 * anonymous OpenCustomerServiceCallback maps host support, three kinds of login problem, success
 * and coded failures onto responses inherited from LoginApiHandler2. Each callback method first
 * consults PatchProxy under its own number and skips its body when the proxy reports the call as
 * supported.
 */
package com.bytedance.bdp.host.api

import com.bytedance.bdp.api.handler.LoginApiHandler2
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.hostRelated.HostRelatedService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CustomerServiceApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : LoginApiHandler2(sandboxAppApiRuntime, apiInfoEntity) {

    companion object {
        /**
         * Passed to PatchProxy at the start of handleApi.
         */
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    override fun handleApi(info: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf<Any>(info), this, patchRedirect, false, 16810).isSupported) {
            return
        }
        val service = getContext().getService(HostRelatedService::class.java)
        service.openCustomerService(object : HostRelatedService.OpenCustomerServiceCallback {
            private val changeQuickRedirect: ChangeQuickRedirect? = null

            // The host lacks the feature, so the app gets a feature-not-supported response instead
            // of an error.
            override fun hostNotSupport() {
                if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 16809).isSupported) {
                    return
                }
                callbackFeatureNotSupport()
            }

            // The three login callbacks map one to one onto failLogin, failLoginNotSupported and
            // failLoginBackground, which keeps these login cases apart in the response.
            override fun onLoginFail() {
                if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 16808).isSupported) {
                    return
                }
                failLogin()
            }

            override fun onLoginUnSupport() {
                if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 16807).isSupported) {
                    return
                }
                failLoginNotSupported()
            }

            override fun onLoginWhenBackground() {
                if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 16806).isSupported) {
                    return
                }
                failLoginBackground()
            }

            // Success carries no data; callbackOk is sent with no payload.
            override fun onSuccess() {
                if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 16805).isSupported) {
                    return
                }
                callbackOk()
            }

            override fun onFailure(code: Int, msg: String?) {
                if (PatchProxy.proxy(arrayOf<Any?>(code, msg), this, changeQuickRedirect, false, 16804).isSupported) {
                    return
                }
                // Only 21105 and 21106 get dedicated failures; any other code, for example 500,
                // falls through to failWithReason with the host's message, which may be null.
                when (code) {
                    21105 -> failEmptyUrl()
                    21106 -> failCustomerService()
                    else -> failWithReason(msg)
                }
            }
        })
    }


}
