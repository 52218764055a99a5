/*
 * Rejects a request that combines an independent permission with any other permission, so an
 * independent permission can only be asked for alone.
 */
package com.bytedance.bdp.appbase.auth.filter

import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError
import com.bytedance.bdp.appbase.auth.contextservice.entity.PermissionFilterResult
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult

internal class PermissionMixedTypeFilter(val appContext: BdpAppContext) : PermissionFilterChain.IPermissionFilter {
    override fun filter(request: AppPermissionRequest, result: PermissionFilterResult, chain: PermissionFilterChain): ExtendDataFetchResult<PermissionFilterResult, AuthorizeError> {
        val manager = this.appContext.getService(AuthorizationService::class.java).authorizeManager
        var hasIndependentPermission = false
        // The scan stops at the first permission the authorize manager reports as independent.
        val it = result.needAuthAppPermissions.iterator()
        while (it.hasNext()) {
            if (manager.isIndependentPermission(it.next())) {
                hasIndependentPermission = true
                break
            }
        }
        // An empty or single-permission set always passes; with two or more, one independent entry
        // fails with TYPE_MIXED, e.g. {X} passes while {X, Y} fails when X is independent.
        return if (result.needAuthAppPermissions.size <= 1 || !hasIndependentPermission) {
            chain.doFilter(request, result)
        } else {
            ExtendDataFetchResult.createCustomizeFail(AuthorizeError.TYPE_MIXED)
        }
    }
}
