/*
 * Settles the permissions whose outcome is already known without prompting, records their results,
 * and decides whether the chain must go on. Settled permissions leave needAuthAppPermissions,
 * those still lacking system permissions move to needAuthSystemPermissions, and the rest stay for
 * later filters.
 */
package com.bytedance.bdp.appbase.auth.filter

import android.content.Context

import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.auth.contextservice.entity.PermissionFilterResult
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.context.service.operate.sync.ResultType
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionService

internal class PermissionRequestedFilter(private val appContext: BdpAppContext) : PermissionFilterChain.IPermissionFilter {
    override fun filter(request: AppPermissionRequest, result: PermissionFilterResult, chain: PermissionFilterChain): ExtendDataFetchResult<PermissionFilterResult, AuthorizeError> {
        // Set when a permission is settled as allowed or deferred to system permissions; a denied
        // permission leaves it false.
        var hasAuth = false
        val authorizeManager = this.appContext.getService(AuthorizationService::class.java).authorizeManager
        val service = BdpManager.getInst().getService(BdpPermissionService::class.java)
        val ite = result.needAuthAppPermissions.iterator()
        while (ite.hasNext()) {
            val requestPermission = ite.next()
            if (requestPermission == BdpPermission.USER_INFO) {
                val infoType: Any? = request.extra?.extraData?.get("infoType")
                // Anonymous user info needs no authorization
                if (infoType is String && infoType == "anonymous") {
                    result.authedResult.add(AppPermissionResult.ResultEntity(requestPermission, AppPermissionResult.AppAuthResult(true, true)))
                    ite.remove()
                    hasAuth = true
                    continue
                }
            }
            val requestedBefore = authorizeManager.hasRequestedBefore(requestPermission)
            // A permission is settled here only when it is not strict and was either asked for
            // before or is auth-immune; otherwise it stays for later filters.
            if (!authorizeManager.isStrictPermission(requestPermission) && (requestedBefore || authorizeManager.isAuthImmunity(requestPermission))) {
                if (!authorizeManager.isGranted(requestPermission)) {
                    // The second flag is the negation of requestedBefore, so an auth-immune
                    // permission that was never asked for is recorded as (false, true).
                    result.authedResult.add(AppPermissionResult.ResultEntity(requestPermission, AppPermissionResult.AppAuthResult(false, !requestedBefore)))
                } else if (requestPermission.systemPermissions == null || requestPermission.systemPermissions.isEmpty() || service.hasAllPermissions(this.appContext.applicationContext as Context, requestPermission.systemPermissions)) {
                    result.authedResult.add(AppPermissionResult.ResultEntity(requestPermission, AppPermissionResult.AppAuthResult(true, !requestedBefore)))
                    hasAuth = true
                } else {
                    // The app grant is held but some system permissions are missing, so the
                    // permission is deferred for a system request rather than recorded as
                    // authorized.
                    result.needAuthSystemPermissions.add(requestPermission)
                    hasAuth = true
                }
                ite.remove()
            }
        }
        // Anything left continues the chain; if all was settled, OK returns at once, skipping
        // LoginStatusFilter, or, with nothing allowed, the result fails as ERROR_USER_AUTH_DENY.
        // E.g. one previously denied permission gives a (false, false) entry, nothing left and
        // hasAuth false, so the deny error carries that result.
        return if (!result.needAuthAppPermissions.isEmpty() || !result.needAuthSystemPermissions.isEmpty()) {
            chain.doFilter(request, result)
        } else if (hasAuth) {
            ExtendDataFetchResult.createOK(result)
        } else {
            ExtendDataFetchResult.createSpecifyCommonError<PermissionFilterResult, AuthorizeError>(ResultType.ERROR_USER_AUTH_DENY, result)
        }
    }
}
