/*
 * Decides whether a mini-app API call may run, using the PermissionService taken from the app
 * context. checkSyncApiInvoke denies an API that is on the block list. It also denies a white-list
 * API that the app has no white-list permission for, and otherwise passes. checkAsyncApiInvoke
 * reuses that same result and hands it to the listener.
 */
package com.bytedance.bdp.app.miniapp.apiimpl.checkers

import com.bytedance.bdp.app.miniapp.runtime.api.ApiInvokeInfo
import com.bytedance.bdp.app.miniapp.runtime.api.checker.ApiCheckResult
import com.bytedance.bdp.app.miniapp.runtime.api.checker.ApiInvokeCheckListener
import com.bytedance.bdp.app.miniapp.runtime.api.checker.ApiInvokeChecker
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.permission.PermissionService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ApiPermissionChecker : ApiInvokeChecker {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

    }

    /**
     * Calls the listener once, on the calling thread, before returning, because the sync check
     * does all the work.
     */
    override fun checkAsyncApiInvoke(appContext: BdpAppContext, apiInvokeInfo: ApiInvokeInfo,
                                     listener: ApiInvokeCheckListener) {
        if (PatchProxy.proxy(arrayOf(appContext, apiInvokeInfo, listener), this, changeQuickRedirect, false,
                        8863).isSupported) {
            return
        }

        listener.onCheckResult(checkSyncApiInvoke(appContext, apiInvokeInfo))
    }

    override fun checkSyncApiInvoke(appContext: BdpAppContext,
                                    apiInvokeInfo: ApiInvokeInfo): ApiCheckResult {
        val result = PatchProxy.proxy(arrayOf(appContext, apiInvokeInfo), this, changeQuickRedirect, false,
                        8864)
        if (result.isSupported) {
            return result.result as ApiCheckResult
        }

        val permService = appContext.getService(
                PermissionService::class.java)

        // The block list is checked first, so a blocked API is denied even when it also holds
        // white-list permission.
        if (permService.isApiInBlockList(apiInvokeInfo.apiName)) {
            return ApiCheckResult(10101,
                    "platform auth deny")
        }

        // Only APIs flagged isWhiteListApi need explicit permission; an API without the flag
        // passes this step.
        if (apiInvokeInfo.isWhiteListApi && !permService.hasWhiteListApiPermission(apiInvokeInfo.apiName)) {
            return ApiCheckResult(10101,
                    "platform auth deny")
        }
        return ApiCheckResult.PASS
    }
}
