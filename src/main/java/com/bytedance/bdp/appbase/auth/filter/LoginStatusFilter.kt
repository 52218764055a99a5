/*
 * Blocks a request that still needs user info or user profile authorization while the host app
 * reports no logged-in user, and otherwise hands the request on to the next filter.
 */
package com.bytedance.bdp.appbase.auth.filter

import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.auth.contextservice.entity.PermissionFilterResult
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.service.protocol.host.HostInfoService

internal class LoginStatusFilter(val appContext: BdpAppContext) : PermissionFilterChain.IPermissionFilter {
    override fun filter(request: AppPermissionRequest, result: PermissionFilterResult, chain: PermissionFilterChain): ExtendDataFetchResult<PermissionFilterResult, AuthorizeError> {
        // Only permissions still left in needAuthAppPermissions count here, so a USER_INFO request
        // already removed earlier in the chain, such as the anonymous case, needs no login.
        return if ((result.needAuthAppPermissions.contains(BdpPermission.USER_INFO) || result.needAuthAppPermissions.contains(BdpPermission.USER_PROFILE)) && !this.appContext.getService(HostInfoService::class.java).hostAppUserInfo.isLogin) {
            ExtendDataFetchResult.createCustomizeFail(AuthorizeError.NOT_LOGIN)
        } else chain.doFilter(request, result)
    }
}
