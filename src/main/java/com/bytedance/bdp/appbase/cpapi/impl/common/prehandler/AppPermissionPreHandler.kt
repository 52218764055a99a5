/*
 * Holds back asynchronous API calls until their declared app and system permissions are granted.
 * preHandleApi checks the handler and its permission info, then starts the request on a worker
 * thread and returns ASYNC_HANDLE. requestPermissionInner asks for app permissions through a
 * serial requester, then requests the union of their system permissions and the declared ones.
 * Only a full grant resumes the chain through continuePreHandleApi. Denials and failures go back
 * through the handler's callbacks, and first-time authorizations are reported to the event
 * manager.
 */
package com.bytedance.bdp.appbase.cpapi.impl.common.prehandler

import com.bytedance.bdp.appbase.auth.contextservice.AppPermissionSerialRequester
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiPreHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeResult
import com.bytedance.bdp.appbase.location.contextservice.LocationService
import com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionResult
import com.bytedance.bdp.serviceapi.defaults.permission.PermissionRequestAction

/**
 * A link in a pre-handler chain; the optional next handler is passed straight to the base class.
 */
class AppPermissionPreHandler(apiRuntime: IApiRuntime, handler: AbsApiPreHandler?) : AbsApiPreHandler(apiRuntime, handler) {

    /**
     * Used only as the log tag when the authorize result list is empty.
     */
    val TAG = "AppPermissionPreHandler"

    /**
     * Returns null when there is nothing to check. Otherwise it returns ASYNC_HANDLE, and the
     * outcome arrives later either through continuePreHandleApi or through one of the handler's
     * deny or error callbacks.
     */
    override fun preHandleApi(info: ApiInvokeInfo, handler: AbsApiHandler): ApiInvokeResult? {
        // Only async handlers are gated, because the permission result is delivered later through
        // callbacks on other threads.
        if (handler !is AbsAsyncApiHandler) {
            return null
        }
        val permissionInfo = handler.apiInfoEntity.permissionInfo
        // Either array being non-null is enough to start a request; an empty array still goes
        // through the whole flow.
        if (permissionInfo.dependAppPermissions == null && permissionInfo.dependSystemPermissions == null) {
            return null
        }
        requestPermission(info, handler, permissionInfo.dependAppPermissions, permissionInfo.dependSystemPermissions)
        return ApiInvokeResult.ASYNC_HANDLE
    }

    private fun requestPermission(info: ApiInvokeInfo, handler: AbsAsyncApiHandler, dependAppPermissions: IntArray?, dependSystemPermissions: Array<out String>?) {
        // The permission flow is started from a worker thread rather than the calling thread.
        BdpThreadUtil.runOnWorkThread(object : Runnable {
            override fun run() {
                try {
                    requestPermissionInner(handler, dependAppPermissions, dependSystemPermissions, object : PermissionRequestListener {
                        override fun onGranted() {
                            continuePreHandleApi(BlockHandleApiInfo(info, handler))
                        }
                    })
                } catch (e: Throwable) {
                    // Any Throwable raised while setting up the request, such as from a service
                    // lookup, is reported to the handler instead of escaping the worker thread.
                    handler.callbackNativeException(e)
                }
            }
        })
    }

    /**
     * Carries only the success path; every denial calls the handler directly.
     */
    interface PermissionRequestListener {
        fun onGranted()
    }

    /**
     * Has two paths: a system-only request when there are no app permissions, or a serial app
     * request followed by a system request. The listener fires at most once per outcome.
     */
    private fun requestPermissionInner(handler: AbsAsyncApiHandler, dependAppPermissions: IntArray?, dependSystemPermissions: Array<out String>?, listener: PermissionRequestListener) {
        val authorizationService = context.getService(AuthorizationService::class.java)
        val authorizeManager = authorizationService.authorizeManager
        val authorizeEventManager = authorizationService.authorizeEventManager

        // No app permissions, so only the declared system permissions are requested, or the call
        // is granted at once if there are none.
        if (dependAppPermissions == null) {
            if (dependSystemPermissions != null) {
                authorizeManager.requestSystemPermission(dependSystemPermissions.toSet(), object : PermissionRequestAction() {
                    override fun onGranted() {
                        listener.onGranted()
                    }

                    override fun onDenied(permissions: List<BdpPermissionResult>) {
                        handler.callbackSystemAuthDeny()
                    }
                }, "bpea-miniapp_AppPermissionPreHandler_permissionWithoutAppPermission")
            } else {
                // Cannot be reached from preHandleApi, which returns early when both arrays are
                // null, but it grants immediately if it is.
                listener.onGranted()
            }
            return
        }

        val appPermissionRequestList = ArrayList<BdpPermission>()
        for (permissionId in dependAppPermissions) {
            // Ids that resolve to null are dropped silently, so a list of unknown ids produces an
            // empty request.
            var appPermission = authorizeManager.getPermissionById(permissionId)
            // Precise location is downgraded when accuracy is unavailable. For example, ids
            // mapping to [LOCATION] become a request for [CACHE_LOCATION].
            if (appPermission == BdpPermission.LOCATION) {
                val locationService = context.getService(LocationService::class.java)
                if (!locationService.canUseAccuracyLocation()) {
                    appPermission = BdpPermission.CACHE_LOCATION
                }
            }
            if (appPermission != null) {
                appPermissionRequestList.add(appPermission)
            }
        }
        // Automatic system authorization is turned off because the system permissions are
        // requested by this class after the app grant.
        val appPermissionRequestExtra = AppPermissionRequest.RequestExtra.Builder()
                .setApiName(handler.apiName)
                .setAutoSystemAuth(false)
                .build()

        val appPermissionRequest = AppPermissionRequest(appPermissionRequestList, appPermissionRequestExtra)
        val authRequester = AppPermissionSerialRequester(context, appPermissionRequest)
        authRequester.request(object : AppPermissionSerialRequester.SerialAuthCallback() {
            override fun onGranted(result: AppPermissionResult) {
                // A set merges duplicates. For example, a granted permission needing {A} plus
                // declared [A, B] leads to one request for {A, B}.
                val systemPermissionsSet = mutableSetOf<String>()
                for (authResult in result.authResult) {
                    val systemPermission = authResult.permission.systemPermissions
                    if (systemPermission != null) {
                        systemPermissionsSet.addAll(systemPermission)
                    }
                }
                if (dependSystemPermissions != null) {
                    systemPermissionsSet.addAll(dependSystemPermissions)
                }
                // With no system permissions left to ask for, the app grant alone is enough to
                // resume the call.
                if (systemPermissionsSet.isEmpty()) {
                    listener.onGranted()
                    for (authResult in result.authResult) {
                        if (authResult.appAuthResult.isFirstAuth) {
                            // Only first-time authorizations are reported, so a repeat call with a
                            // permission granted earlier reports nothing.
                            authorizeEventManager.reportAppPermissionSuccess(authResult.permission.permissionId)
                        }
                    }
                    return
                }

                // The API resumes only if every permission in the merged set is granted.
                authorizeManager.requestSystemPermission(systemPermissionsSet, object : PermissionRequestAction() {
                    override fun onGranted() {
                        listener.onGranted()
                        for (authResult in result.authResult) {
                            if (authResult.appAuthResult.isFirstAuth) {
                                authorizeEventManager.reportAppPermissionSuccess(authResult.permission.permissionId)
                            }
                        }
                    }

                    // A system denial fails the API, while first-time app grants are reported as
                    // denied at the system step.
                    override fun onDenied(permissions: List<BdpPermissionResult>) {
                        handler.callbackSystemAuthDeny()
                        for (authResult in result.authResult) {
                            if (authResult.appAuthResult.isFirstAuth) {
                                authorizeEventManager.reportAppPermissionSystemAuthDeny(authResult.permission.permissionId)
                            }
                        }
                    }
                }, "bpea-miniapp_AppPermissionPreHandler_permissionWithAppPermission")
            }

            override fun onDenied(result: AppPermissionResult) {
                val authResultList = result.authResult
                val size = authResultList.size
                if (size > 0) {
                    // The last entry decides the callback. If its app grant is true but its
                    // overall grant is false, the system refused; otherwise the app permission
                    // itself was refused.
                    val lastResult = authResultList[size - 1]
                    if (lastResult.appAuthResult.isGranted && !lastResult.isGranted()) {
                        // 无系统权限
                        handler.callbackSystemAuthDeny()
                    } else {
                        // 无APP权限
                        handler.callbackAuthDeny()
                    }
                } else {
                    // An empty result list is treated as an internal error rather than a denial.
                    BdpLogger.logOrThrow(TAG, "authorize result is null")
                    handler.callbackInternalError("authorize result is null")
                }
                // Each first-time result is reported with the same app-versus-system distinction
                // as the callback above.
                for (authResult in authResultList) {
                    if (authResult.appAuthResult.isFirstAuth) {
                        if (authResult.appAuthResult.isGranted && !authResult.isGranted()) {
                            // 无系统权限
                            authorizeEventManager.reportAppPermissionSystemAuthDeny(authResult.permission.permissionId)
                        } else {
                            // 无APP权限
                            authorizeEventManager.reportAppPermissionAuthDeny(authResult.permission.permissionId)
                        }
                    }
                }
            }

            // Any fetch failure is returned as an app denial; when the failure carries no data,
            // nothing is reported.
            override fun onFail(result: ExtendDataFetchResult<AppPermissionResult, AuthorizeError>) {
                handler.callbackAuthDeny()
                val authRes = result.data
                if (authRes != null) {
                    for (authResult in authRes.authResult) {
                        if (authResult.appAuthResult.isFirstAuth) {
                            authorizeEventManager.reportAppPermissionAuthDeny(authResult.permission.permissionId)
                        }
                    }
                }
            }
        })
    }
}
