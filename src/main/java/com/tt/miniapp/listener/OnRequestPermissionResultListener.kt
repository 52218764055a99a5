/*
 * Turns each permission result into an "mp_permission_request" event. The event carries the
 * permission name, the app id, the current page URL as the scene, and the calling thread's stack
 * trace. The never-ask callback does nothing beyond the redirect check.
 */
package com.tt.miniapp.listener

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionResult
import com.bytedance.bdp.serviceapi.defaults.permission.OnPermissionResultListener
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.page.MiniAppViewService
import com.tt.miniapphost.event.AppEventLogger
import com.tt.miniapphost.util.EventParamsBuilder

class OnRequestPermissionResultListener(val appContext: BdpAppContext) : OnPermissionResultListener {
    override fun onPermissionResult(permission: String, result: BdpPermissionResult.ResultType) {
        if (PatchProxy.proxy(arrayOf<Any?>(permission, result), this, changeQuickRedirect, false, 73883).isSupported) {
            return
        }
        // The result type is not among the logged parameters, so granted and denied outcomes
        // produce the same event fields.
        AppEventLogger.logEvent(
            appContext, null, null, MP_PERMISSION_REQUEST,
            EventParamsBuilder().append("permission", permission)
                .append("appId", appContext.appInfo.appId)
                .append(
                    "scene",
                    appContext.getService(MiniAppViewService::class.java).viewWindowRoot.currentPageUrl
                )
                .append("stack", Thread.currentThread().stackTrace.contentToString())
                .build(), null, null
        )
    }

    override fun onPermissionNeverAsk(
        requestPermissions: Array<String>,
        grantedResult: IntArray,
        deniedAndNeverAskPermissions: Array<String>
    ) {
        // Returns either way; no other work follows the check.
        if (PatchProxy.proxy(arrayOf<Any?>(requestPermissions, grantedResult, deniedAndNeverAskPermissions), this, changeQuickRedirect, false, 73884).isSupported) {
            return
        }
    }

    companion object {
        private const val MP_PERMISSION_REQUEST = "mp_permission_request"
        @kotlin.jvm.JvmField
		var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
