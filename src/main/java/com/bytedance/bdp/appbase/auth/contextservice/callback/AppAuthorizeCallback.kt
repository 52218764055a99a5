/*
 * Turns a finished permission operation into one of three calls a subclass supplies: onGranted,
 * onDenied or onFail. The result's data must be non-null for the first two. A success or
 * deny-error result that carries no data ends in onFail.
 */
package com.bytedance.bdp.appbase.auth.contextservice.callback

import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError
import com.bytedance.bdp.appbase.context.service.operate.BaseOperateListener
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult

/** The answer to a permission request: granted (some granted), denied (all denied) or failed. */
abstract class AppAuthorizeCallback : BaseOperateListener<ExtendDataFetchResult<AppPermissionResult, AuthorizeError>> {
    override fun onCompleted(operateResult: ExtendDataFetchResult<AppPermissionResult, AuthorizeError>) {
        val data = operateResult.data
        when {
            // Success is checked before the deny error, so a result that reports both goes to
            // onGranted.
            operateResult.isSuccess() && data != null -> onGranted(data)
            operateResult.isAuthDenyError && data != null -> onDenied(data)
            else -> onFail(operateResult)
        }
    }

    abstract fun onGranted(result: AppPermissionResult)

    abstract fun onDenied(result: AppPermissionResult)

    abstract fun onFail(result: ExtendDataFetchResult<AppPermissionResult, AuthorizeError>)
}
