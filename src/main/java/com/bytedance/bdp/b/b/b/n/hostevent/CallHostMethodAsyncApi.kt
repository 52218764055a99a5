/*
 * Runs a named host method asynchronously for a sandbox app. doInvoke checks permission with
 * canInvokeHostMethod and requires a current activity, then calls callHostMethodAsync. The
 * listener receives the host's reply later and turns it into exactly one of three outcomes: an
 * internal error, a failure, or callbackOk. A status of 0 is the only success.
 */
package com.bytedance.bdp.b.b.b.n.hostevent

import com.bytedance.bdp.api.handler.InvokeMethodApiHandler
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.host.method.HostMethodCtxService
import com.bytedance.bdp.appbase.service.protocol.host.method.HostMethodResponseListener
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodResult
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import org.json.JSONObject

class CallHostMethodAsyncApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : InvokeMethodApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    companion object {
        /**
         * Passed to PatchProxy in doInvoke; a supported result skips the whole invocation.
         */
        @JvmField
        var patchRedirect16: ChangeQuickRedirect? = null
    }

    override fun doInvoke(params: InvokeMethodApiHandler.MethodParams, info: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf<Any>(params, info), this, patchRedirect16, false, 16820).isSupported) {
            return
        }
        val service = getContext().getService(HostMethodCtxService::class.java)
        // A denied method ends here with callbackPlatformAuthDeny and never reaches the host.
        if (!service.canInvokeHostMethod(params.method)) {
            callbackPlatformAuthDeny()
            return
        }
        val activity = service.getCurrentActivity()
        if (activity == null) {
            callbackInternalError("activity is null")
            return
        }
        // A missing extra is replaced by an empty JSONObject, so the host always receives a params
        // object.
        service.callHostMethodAsync(activity, params.method, params.extra ?: JSONObject(), object : HostMethodResponseListener {
            private val changeQuickRedirect: ChangeQuickRedirect? = null
            override fun onResponse(result: BdpHostMethodResult?) {
                if (PatchProxy.proxy(arrayOf<Any?>(result), this, changeQuickRedirect, false, 16819).isSupported) {
                    return
                }
                // A null reply is reported as the internal error "noDataResponse" and is not
                // treated as an empty success.
                if (result == null) {
                    callbackInternalError("noDataResponse")
                    return
                }
                val data = SandboxJsonObject(result.responseData)
                // Any nonzero status, for example 1 or -1, is a failure that carries extraInfo as
                // the reason along with the response data.
                if (result.status != 0) {
                    failWithResponse(result.extraInfo, data)
                } else {
                    callbackOk(data)
                }
            }
        })
    }
}
