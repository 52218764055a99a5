/*
 * Synchronous counterpart of the async host-method call. It makes the same permission, activity
 * and status checks, but each outcome is built and returned as ApiCallbackData instead of being
 * reported through callbacks.
 */
package com.bytedance.bdp.b.b.b.n.hostevent

import com.bytedance.bdp.api.handler.SyncInvokeMethodApiHandler
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.host.method.HostMethodCtxService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import org.json.JSONObject

class CallHostMethodSyncApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : SyncInvokeMethodApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    companion object {
        /**
         * Passed to PatchProxy in doInvokeSync; when supported, the proxy's own result is returned
         * in place of the host call.
         */
        @JvmField
        var patchRedirect17: ChangeQuickRedirect? = null
    }

    override fun doInvokeSync(params: SyncInvokeMethodApiHandler.SyncMethodParams, info: ApiInvokeInfo): ApiCallbackData {
        var patchRedirectResult = PatchProxy.proxy(arrayOf<Any>(params, info), this, patchRedirect17, false, 16821)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as ApiCallbackData
        }
        val service = getContext().getService(HostMethodCtxService::class.java)
        if (!service.canInvokeHostMethod(params.method)) {
            return buildPlatformAuthDeny()
        }
        val activity = service.getCurrentActivity()
        if (activity == null) {
            return buildInternalError("activity is null")
        }
        // As in the async handler, a null extra becomes an empty JSONObject.
        val result = service.callHostMethodSync(activity, params.method, params.extra ?: JSONObject())
        if (result == null) {
            return buildInternalError("noDataResponse")
        }
        // The response data is wrapped before the status check, so failures carry the host's data
        // as well.
        val data = SandboxJsonObject(result.responseData)
        return if (result.status != 0) {
            // A null extraInfo becomes "", so the failure reason is never null.
            buildFailResponse(result.extraInfo ?: "", data)
        } else {
            buildOkResult(data)
        }
    }
}
