/*
 * Asks Android for the system permissions behind a list of app-level permissions in one batch and
 * reports one result per app-level permission. request() maps each BdpPermission to its system
 * permission names and merges every name into one deduplicated set. It hands that set to the
 * authorize manager with a PermissionRequestAction. Whichever of onGranted or onDenied runs then
 * fills mResultList and passes it to the callback.
 */
package com.bytedance.bdp.appbase.auth.contextservice

import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.auth.contextservice.manager.AuthorizeManager
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionResult
import com.bytedance.bdp.serviceapi.defaults.permission.PermissionRequestAction

class InnerSystemPermissionRequest(
    @JvmField val appContext: BdpAppContext,
    @JvmField val needAuthSystemPermissions: List<BdpPermission>,
    @JvmField val token: String?
) {

    /**
     * Receives the list with one entry per permission in needAuthSystemPermissions, or an empty
     * list when nothing was asked.
     */
    interface SystemAuthCallback {
        fun onResult(result: List<AppPermissionResult.ResultEntity>)
    }

    private val mAuthManager: AuthorizeManager =
        appContext.getService(AuthorizationService::class.java).authorizeManager

    /**
     * Results are added to this list and never cleared, so each call to request() appends to the
     * same list the callback receives.
     */
    private val mResultList: MutableList<AppPermissionResult.ResultEntity> = mutableListOf()

    internal fun request(callback: SystemAuthCallback) {
        // With nothing to ask for, the callback runs at once and no system request is made.
        if (needAuthSystemPermissions.isEmpty()) {
            callback.onResult(mResultList)
            return
        }
        //需要转化成安卓权限
        val waitingSystemMap: MutableMap<BdpPermission, List<String>> = mutableMapOf()
        // This is a set, so a system permission shared by two app permissions is requested only
        // once.
        val requestPermissionList = mutableSetOf<String>()
        needAuthSystemPermissions.forEach {
            it.systemPermissions?.toList()?.let { list ->
                requestPermissionList.addAll(list)
            }
            // A permission with null systemPermissions maps to an empty list.
            waitingSystemMap[it] = it.systemPermissions?.toList() ?: emptyList()
        }
        appContext.getService(AuthorizationService::class.java).authorizeManager.requestSystemPermission(
            requestPermissionList,
            object : PermissionRequestAction() {
                override fun onGranted() {
                    waitingSystemMap.forEach {
                        // The negated flag marks whether this is the first time the permission is
                        // asked. It goes into the same AppAuthResult slot in both outcomes.
                        val requestedBefore = mAuthManager.hasRequestedBefore(it.key)
                        mResultList.add(AppPermissionResult.ResultEntity(
                            it.key,
                            AppPermissionResult.AppAuthResult(
                                true,
                                !requestedBefore
                            ),
                            true
                        )
                        )
                    }
                    callback.onResult(mResultList)
                }

                override fun onDenied(permissions: MutableList<BdpPermissionResult>) {
                    val resultMap = hashMapOf<String, Boolean>()
                    // The flag is true for any result type other than DENIED. A name missing from
                    // this list stays absent from the map.
                    permissions.forEach {
                        resultMap[it.permission] = it.resultType != BdpPermissionResult.ResultType.DENIED
                    }
                    waitingSystemMap.forEach {
                        // A permission succeeds only if every one of its system names maps to
                        // true, so an absent name counts as failed. An empty list passes, because
                        // all() on no items is true.
                        val isSuccess = it.value.all { permission -> resultMap[permission] == true }
                        // 是否第一次授权
                        val requestedBefore = mAuthManager.hasRequestedBefore(it.key)
                        mResultList.add(AppPermissionResult.ResultEntity(
                            it.key,
                            AppPermissionResult.AppAuthResult(
                                true,
                                !requestedBefore
                            ),
                            isSuccess
                        )
                        )
                    }
                    callback.onResult(mResultList)
                }

                override fun shouldInvokeImmediatelyWhenDenied(): Boolean {
                    return false
                }
            },
            token
        )
    }
}
