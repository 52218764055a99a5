/*
 * Answers a launch-query request by reading the launch query from the sandbox app service and
 * returning it wrapped in launch params. The call is synchronous: handleApi builds and returns the
 * callback data directly, after PatchProxy has had the chance to supply its own result.
 */
package com.bytedance.bdp.lifecycleapi

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.app.SandboxAppService
import com.bytedance.bdp.api.handler.TwinLaunchApiHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class GetLaunchQueryApi(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    TwinLaunchApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo): ApiCallbackData {
        val proxyResult: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                apiInvokeInfo
            ), this, quickRedirect, false, 16868
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as ApiCallbackData
        }
        // The value is not checked here; it goes straight into LaunchParamsBuilder.setLaunchQuery.
        val bdpLaunchQuery = context.getService(SandboxAppService::class.java).getBdpLaunchQuery()

        // buildOkResult marks the builder's params as a success, so this API has no failure branch
        // of its own.
        return buildOkResult(
            LaunchParamsBuilder.create().setLaunchQuery(bdpLaunchQuery).params
        )
    }

    companion object {
        //<editor-fold desc="hotfix - region">
        @JvmStatic
        var quickRedirect: ChangeQuickRedirect? = null
        //</editor-fold>
    }
}
