/*
 * Runs a permission request through a fixed sequence of filters that share one
 * PermissionFilterResult. Each filter either returns a failure to stop the run or calls doFilter
 * to hand control to the next one, and once no filter is left the accumulated result is returned
 * as OK.
 */
package com.bytedance.bdp.appbase.auth.filter

import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError
import com.bytedance.bdp.appbase.auth.contextservice.entity.PermissionFilterResult
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult

import java.util.LinkedList

class PermissionFilterChain(private val appContext: BdpAppContext, private val appPermissionRequest: AppPermissionRequest) {
    private val mFilterList: LinkedList<IPermissionFilter> = LinkedList<IPermissionFilter>()

    init {
        // Order matters: duplicates go first, then the mixed-type check, then removal of settled
        // permissions, and the login check sees only what remains.
        this.mFilterList.add(PermissionDuplicateFilter(this.appContext))
        this.mFilterList.add(PermissionMixedTypeFilter(this.appContext))
        this.mFilterList.add(PermissionRequestedFilter(this.appContext))
        this.mFilterList.add(LoginStatusFilter(this.appContext))
    }

    public fun startFilter(): ExtendDataFetchResult<PermissionFilterResult, AuthorizeError> {
        return doFilter(this.appPermissionRequest, PermissionFilterResult())
    }

    fun doFilter(request: AppPermissionRequest, result: PermissionFilterResult): ExtendDataFetchResult<PermissionFilterResult, AuthorizeError> {
        // pollFirst removes each filter as it runs, so a second startFilter call finds the list
        // empty and returns OK with a fresh empty result.
        val filter = this.mFilterList.pollFirst()
        if (filter != null) {
            val returnValue = filter.filter(request, result, this)
            if (returnValue != null) {
                return returnValue
            }
        }
        return ExtendDataFetchResult.createOK(result)
    }

    interface IPermissionFilter {
        fun filter(request: AppPermissionRequest, result: PermissionFilterResult, chain: PermissionFilterChain): ExtendDataFetchResult<PermissionFilterResult, AuthorizeError>
    }
}
