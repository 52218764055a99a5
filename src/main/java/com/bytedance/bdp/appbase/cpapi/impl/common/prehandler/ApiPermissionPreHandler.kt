/*
 * Checks an API against the platform permission service before its handler runs. If the API is
 * denied, it answers with a platform auth-deny result; otherwise it returns null.
 */
package com.bytedance.bdp.appbase.cpapi.impl.common.prehandler

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiPreHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeResult
import com.bytedance.bdp.appbase.service.protocol.permission.PermissionService

class ApiPermissionPreHandler constructor(apiRuntime: IApiRuntime, pre: AbsApiPreHandler?) : AbsApiPreHandler(apiRuntime, pre) {

    val TAG: String = "ApiPermissionPreHandler"

    /**
     * Fetched from the context on first use, so the lookup happens only once an API is actually
     * checked.
     */
    private val mPermissionService: PermissionService by lazy {
        BdpLogger.d(TAG, "init mPermissionService")
        context.getService(PermissionService::class.java)
    }

    override fun preHandleApi(apiInvokeInfo: ApiInvokeInfo, apiHandler: AbsApiHandler): ApiInvokeResult? {
        val apiInfo: ApiInfoEntity = apiHandler.apiInfoEntity

        // An API is denied if it is on the block list, or if it is marked whitelist-only and the
        // service grants no whitelist permission. Any other API passes.
        if (mPermissionService.isApiInBlockList(apiInfo.api) ||
                (apiInfo.permissionInfo.isWhitelistApi && !mPermissionService.hasWhiteListApiPermission(apiInfo.api))) {
            // Async handlers deliver the deny through their own callback, and ASYNC_HANDLE is
            // returned. Sync handlers get the deny payload wrapped in the returned result.
            return if (apiHandler is AbsAsyncApiHandler) {
                apiHandler.callbackPlatformAuthDeny()
                ApiInvokeResult.ASYNC_HANDLE
            } else {
                ApiInvokeResult(true, apiHandler.buildPlatformAuthDeny())
            }
        }

        return null
    }
}
