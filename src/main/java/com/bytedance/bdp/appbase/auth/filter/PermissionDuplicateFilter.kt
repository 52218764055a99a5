/*
 * Removes repeated permissions from the incoming request and seeds the shared filter result with
 * them before the rest of the chain runs.
 */
package com.bytedance.bdp.appbase.auth.filter

import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.auth.contextservice.entity.PermissionFilterResult
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult

import java.util.LinkedHashSet

internal class PermissionDuplicateFilter(appContext: BdpAppContext) : PermissionFilterChain.IPermissionFilter {
    override fun filter(request: AppPermissionRequest, result: PermissionFilterResult, chain: PermissionFilterChain): ExtendDataFetchResult<PermissionFilterResult, AuthorizeError> {
        // A LinkedHashSet keeps the first occurrence of each permission and its order, so a
        // request of [A, B, A] adds [A, B] to the result.
        val permission = LinkedHashSet<BdpPermission>()
        permission.addAll(request.needAuthPermissions)
        result.needAuthAppPermissions.addAll(permission)
        return chain.doFilter(request, result)
    }
}
