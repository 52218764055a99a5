/*
 * Requests system permissions by wrapping two Kotlin lambdas in a callback object and handing it
 * to the authorize manager of the context's AuthorizationService. The callback type depends on
 * whether the app is a game: games get a PermissionRequestCallback and all other apps get a
 * PermissionRequestAction. Both forward grant and denial to the lambdas unchanged.
 */
package com.bytedance.bdp.appbase.auth.util

import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.base.permission.PermissionRequestCallback
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionResult
import com.bytedance.bdp.serviceapi.defaults.permission.PermissionRequestAction

object SystemPermissionHelper {
    /**
     * 申请系统权限
     */
    @JvmStatic
    fun requestSystemPermissionByContext(
        context: BdpAppContext,
        permissions: LinkedHashSet<String>,
        onGranted: () -> Unit,
        onDenied: (deniedResults: List<BdpPermissionResult>) -> Unit
    ) {
        // Delegates to the full overload with shouldInvokeImmediatelyWhenDenied fixed to true. The
        // created callback then returns that value from its shouldInvokeImmediatelyWhenDenied
        // override.
        requestSystemPermissionByContext(
            context,
            permissions,
            onGranted,
            onDenied,
            shouldInvokeImmediatelyWhenDenied = true
        )
    }

    /**
     * 申请系统权限
     */
    @JvmStatic
    fun requestSystemPermissionByContext(
        context: BdpAppContext,
        permissions: LinkedHashSet<String>,
        onGranted: () -> Unit,
        onDenied: (deniedResults: List<BdpPermissionResult>) -> Unit,
        shouldInvokeImmediatelyWhenDenied: Boolean
    ) {
        // The two branches override the same three methods in the same way; only the base type
        // chosen by isGame differs.
        val callback = if (context.appInfo.isGame) {
            object: PermissionRequestCallback() {
                override fun onGranted() {
                    onGranted.invoke()
                }

                override fun onDenied(deniedResults: MutableList<BdpPermissionResult>) {
                    onDenied.invoke(deniedResults)
                }

                override fun shouldInvokeImmediatelyWhenDenied(): Boolean {
                    return shouldInvokeImmediatelyWhenDenied
                }
            }
        } else {
            object: PermissionRequestAction() {
                override fun onGranted() {
                    onGranted.invoke()
                }

                override fun onDenied(deniedResults: MutableList<BdpPermissionResult>) {
                    onDenied.invoke(deniedResults)
                }

                override fun shouldInvokeImmediatelyWhenDenied(): Boolean {
                    return shouldInvokeImmediatelyWhenDenied
                }
            }
        }
        // The LinkedHashSet is passed as given, so the caller's insertion order of permissions is
        // kept.
        context.getService(AuthorizationService::class.java).authorizeManager.requestSystemPermission(
            permissions,
            callback,
            null
        )
    }
}
