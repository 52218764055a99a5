/*
 * Manages mini-app permissions for one BdpAppContext: it holds the permission catalogues, checks
 * and records grants, and runs permission requests. Grant state is read and written through an
 * IAuthStorage backed by BdpAppAuthStorage. Lookups by id or scope search getAllPermissionList.
 * requestBdpAppPermission first needs an activity and a non-empty request. It then runs the
 * PermissionFilterChain and answers the callback itself for denials, filter errors or fully
 * authorized requests, passing every other request to InnerAppPermissionRequester. The four
 * catalogue lists are handed to PermissionFlavorProvider at construction and emptied by
 * onDestroyed.
 */
package com.bytedance.bdp.appbase.auth.contextservice.manager

import android.app.Activity
import com.bytedance.bdp.appbase.auth.contextservice.ILifecycle
import com.bytedance.bdp.appbase.auth.contextservice.InnerAppPermissionRequester
import com.bytedance.bdp.appbase.auth.contextservice.PermissionFlavorProvider
import com.bytedance.bdp.appbase.auth.contextservice.callback.AppAuthorizeCallback
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.auth.contextservice.entity.PermissionFilterResult
import com.bytedance.bdp.appbase.auth.filter.PermissionFilterChain
import com.bytedance.bdp.appbase.auth.storage.BdpAppAuthStorage
import com.bytedance.bdp.appbase.auth.storage.IAuthStorage
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.monitor.BdpAppMonitor
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.context.service.operate.sync.ResultType
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.StackUtil
import com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionService
import com.bytedance.bdp.serviceapi.defaults.permission.PermissionRequestAction

open class AuthorizeManager(val context: BdpAppContext) : ILifecycle {

    /**
     * Used in preference to context.currentActivity by both request methods; removeInjectActivity
     * clears it only when given this same instance.
     */
    var mInjectActivity: Activity? = null

    /**
     * Only read through getUserDefinablePermissionList. PermissionFlavorProvider receives this
     * same list instance in init, not a copy.
     */
    var mUserDefinablePermissionList = mutableListOf(
        BdpPermission.USER_INFO,
        BdpPermission.HOST_ID,
        BdpPermission.CAMERA,
        BdpPermission.ALBUM,
        BdpPermission.RECORD_AUDIO,
        BdpPermission.ADDRESS,
        BdpPermission.VIDEO_BACKGROUND_PLAY,
        BdpPermission.CLIPBOARD,
        BdpPermission.GENERAL_INFO
    )

    /**
     * Backs isIndependentPermission, which is a plain membership test on this list.
     */
    var mIndependentPermissionList = mutableListOf(
        BdpPermission.USER_INFO,
        BdpPermission.USER_PROFILE,
        BdpPermission.ADDRESS,
        BdpPermission.PHONE_NUMBER,
        BdpPermission.SUBSCRIBE_MESSAGE,
        BdpPermission.VIDEO_BACKGROUND_PLAY,
        BdpPermission.GENERAL_INFO
    )

    /**
     * The catalogue searched by getPermissionById and getPermissionByScope. A permission missing
     * here makes the id-based isGranted and hasRequestedBefore return false and the id-based
     * setGranted do nothing.
     */
    var mAllPermissionList = mutableListOf(
        BdpPermission.USER_INFO,
        BdpPermission.USER_PROFILE,
        BdpPermission.HOST_ID,
        BdpPermission.RECORD_AUDIO,
        BdpPermission.CAMERA,
        BdpPermission.ALBUM,
        BdpPermission.ADDRESS,
        BdpPermission.PHONE_NUMBER,
        BdpPermission.SCREEN_RECORD,
        BdpPermission.SUBSCRIBE_MESSAGE,
        BdpPermission.VIDEO_BACKGROUND_PLAY,
        BdpPermission.CLIPBOARD,
        BdpPermission.GENERAL_INFO
    )

    /**
     * Backs isStrictPermission.
     */
    var mStrictPermissionList = mutableListOf(
        BdpPermission.USER_PROFILE, BdpPermission.PHONE_NUMBER, BdpPermission.SUBSCRIBE_MESSAGE
    )

    open fun getStrictPermissionList(): MutableList<BdpPermission> {
        return mStrictPermissionList
    }

    fun getUserDefinablePermissionList(): MutableList<BdpPermission> {
        return mUserDefinablePermissionList
    }

    open fun getIndependentPermissionList(): MutableList<BdpPermission> {
        return mIndependentPermissionList
    }

    /**
     * Typed as a read-only List, but it returns the same mutable instance that onDestroyed clears.
     */
    open fun getAllPermissionList(): List<BdpPermission> {
        return mAllPermissionList
    }

    open fun getAuthStorage(): IAuthStorage {
        return mAuthorizeStorage
    }

    open fun getInjectActivity(): Activity? {
        return mInjectActivity
    }


    /**
     * Kotlin runs initializers in declaration order. This block therefore runs after the four
     * lists exist but before mAuthorizeStorage, mAppPermissionRequester and mLock are assigned.
     */
    init {
        PermissionFlavorProvider.initStrictPermissionList(mStrictPermissionList)
        PermissionFlavorProvider.initIndependentPermissionList(mIndependentPermissionList)
        PermissionFlavorProvider.initUserDefinablePermissionList(mUserDefinablePermissionList)
        PermissionFlavorProvider.initAllPermissionList(mAllPermissionList)
    }

    private val mAuthorizeStorage: IAuthStorage = BdpAppAuthStorage(context)

    private val mAppPermissionRequester = InnerAppPermissionRequester(context)

    private val mLock = Any()

    /**
     * Exceptions are logged, not rethrown. Afterwards every lookup by id or scope returns null,
     * because the catalogues are empty.
     */
    override fun onDestroyed() {
        try {
            mStrictPermissionList.clear()
            mUserDefinablePermissionList.clear()
            mIndependentPermissionList.clear()
            mAllPermissionList.clear()
            mAppPermissionRequester.onDestroyed()

        } catch (e: Exception) {
            BdpLogger.e(TAG, e)
        }
    }

    /**
     * 删除权限授权记录
     */
    open fun removePermissionRecord(bdpPermission: BdpPermission) {
        getAuthStorage().removePermissionRecord(bdpPermission)
    }

    /**
     * A new PermissionFilterChain is built for each request; no filter state is kept between
     * calls.
     */
    open fun filterRequestPermission(request: AppPermissionRequest):
        ExtendDataFetchResult<PermissionFilterResult, AuthorizeError> {
        val chain = PermissionFilterChain(context, request)
        return chain.startFilter()
    }

    /**
     * Hook for subclasses; the base class sends nothing.
     */
    open fun syncAuthorizeToServer(permissionId: Int, allow: Boolean) {}

    open fun getPermissionById(permissionId: Int): BdpPermission? {
        return getAllPermissionList().firstOrNull {
            it.permissionId == permissionId
        }
    }

    open fun getPermissionByScope(scope: String): BdpPermission? {
        return getAllPermissionList().firstOrNull {
            it.permissionScope == scope
        }
    }

    open fun hasRequestedBefore(permissionId: Int): Boolean {
        val permission = getPermissionById(permissionId)
        // An unknown id returns false without reaching storage.
        return permission?.let { getAuthStorage().isAuthorizedBefore(it) } ?: false
    }

    open fun isGranted(permissionId: Int): Boolean {
        val permission = getPermissionById(permissionId)
        return permission?.let { isGranted(it) } ?: false
    }

    open fun isIndependentPermission(permission: BdpPermission): Boolean {
        return getIndependentPermissionList().contains(permission)
    }

    open fun isStrictPermission(permission: BdpPermission): Boolean {
        return getStrictPermissionList().contains(permission)
    }

    open fun removeInjectActivity(activity: Activity?) {
        if (mInjectActivity == activity) {
            mInjectActivity = null
        }
    }

    open fun hasRequestedBefore(bdpPermission: BdpPermission): Boolean {
        return getAuthStorage().isAuthorizedBefore(bdpPermission)
    }

    /**
     * Same as isGranted(bdpPermission, false), so the check does not ask the server.
     */
    open fun isGranted(bdpPermission: BdpPermission): Boolean {
        return isGranted(bdpPermission, false)
    }

    /**
     * An id that is not in getAllPermissionList is ignored silently.
     */
    open fun setGranted(permissionId: Int, allow: Boolean) {
        val permission = getPermissionById(permissionId)
        permission?.let {
            setGranted(permission, allow)
        }
    }

    open fun setGranted(bdpPermission: BdpPermission, allow: Boolean) {
        // SUBSCRIBE_MESSAGE grants are never written to storage. The check compares references,
        // which works for the shared BdpPermission instance.
        if (bdpPermission === BdpPermission.SUBSCRIBE_MESSAGE) {
            return
        }
        getAuthStorage().setGranted(bdpPermission, allow)
    }

    /**
     * A permission that was never requested and is auth-immune is stored as granted and reported
     * true. The base isAuthImmunity always returns false, so this branch runs only when a subclass
     * overrides it. In every other case storage decides, with checkFromServer passed through.
     */
    open fun isGranted(bdpPermission: BdpPermission, checkFromServer: Boolean): Boolean {
        if (!hasRequestedBefore(bdpPermission) && isAuthImmunity(bdpPermission)) {
            setGranted(bdpPermission, true)
            return true
        }
        return getAuthStorage().isGranted(bdpPermission, checkFromServer)
    }

    open fun requestSystemPermission(permissionArray: Array<String>, callback: PermissionRequestAction, reason: String?) {
        // LinkedHashSet keeps the array order and drops repeats; for example, [CAMERA, CAMERA,
        // AUDIO] becomes {CAMERA, AUDIO}.
        requestSystemPermission(LinkedHashSet<String>(permissionArray.asList()), callback, reason)
    }

    open fun requestSystemPermission(permissionList: Set<String>, callback: PermissionRequestAction, reason: String?) {
        // Needs either an injected or a current activity, because the !! below throws if both are
        // null. Unlike requestBdpAppPermission, this method has no error callback for that case.
        val activity = mInjectActivity ?: context.currentActivity

        val service = BdpManager.getInst()
            .getService(BdpPermissionService::class.java)

        service.requestPermissions(activity!!, LinkedHashSet(permissionList), callback, reason)
    }

    open fun requestBdpAppPermission(
        request: AppPermissionRequest,
        callback: AppAuthorizeCallback?,
        reason: String? = null
    ) {
        // Without an activity, the error is sent to BdpAppMonitor with a short stack trace, and
        // the callback receives an internal error instead of a permission result.
        val activity = mInjectActivity ?: context.currentActivity
        if (activity == null) {
            BdpAppMonitor.reportError(
                context.appInfo,
                "requestPermissions",
                "Activity is null",
                StackUtil.getStackInfoFromThrowable(Throwable(), 0, 5)
            )
            callback?.onCompleted(
                ExtendDataFetchResult.createInternalError(
                    "Activity is null"
                )
            )
            return
        }

        // An empty request fails with EMPTY_AUTH_LIST before any filter runs.
        if (request.needAuthPermissions.isEmpty()) {
            callback?.onCompleted(
                ExtendDataFetchResult.createCustomizeFail<AppPermissionResult, AuthorizeError>(
                    AuthorizeError.EMPTY_AUTH_LIST
                )
            )
            return
        }

        // 执行过滤链，获取过滤的结果
        val filterResult: ExtendDataFetchResult<PermissionFilterResult, AuthorizeError> =
            filterRequestPermission(request)

        // A denial from the filter chain still reports the permissions already authorized, wrapped
        // as ERROR_USER_AUTH_DENY. This needs the filter result to carry data.
        if (filterResult.isAuthDenyError) {
            callback?.onCompleted(
                ExtendDataFetchResult.createSpecifyCommonError(
                    ResultType.ERROR_USER_AUTH_DENY,
                    AppPermissionResult(filterResult.data!!.authedResult)
                )
            )

            return
        } else if (filterResult.isCustomerBizError) {
            // TYPE_MIXED, NOT_LOGIN and EMPTY_AUTH_LIST are each returned to the callback as the
            // same customize failure type.
            when (filterResult.failType) {
                AuthorizeError.TYPE_MIXED -> {
                    callback?.onCompleted(
                        ExtendDataFetchResult.createCustomizeFail<AppPermissionResult, AuthorizeError>(
                            AuthorizeError.TYPE_MIXED
                        )
                    )
                }
                AuthorizeError.NOT_LOGIN -> {
                    callback?.onCompleted(
                        ExtendDataFetchResult.createCustomizeFail<AppPermissionResult, AuthorizeError>(
                            AuthorizeError.NOT_LOGIN
                        )
                    )
                }
                AuthorizeError.EMPTY_AUTH_LIST -> {
                    callback?.onCompleted(
                        ExtendDataFetchResult.createCustomizeFail<AppPermissionResult, AuthorizeError>(
                            AuthorizeError.EMPTY_AUTH_LIST
                        )
                    )
                }
                else -> {
                }
            }
            return
        } else if (filterResult.isSuccess
            && filterResult.data!!.needAuthAppPermissions.isEmpty()
            && filterResult.data.needAuthSystemPermissions.isEmpty()
        ) {
            // 都已经授权过，可处理之后的逻辑。这里也需要作为特殊情况处理下
            callback?.onCompleted(
                ExtendDataFetchResult.createOK(
                    AppPermissionResult(
                        filterResult.data.authedResult
                    )
                )
            )
            return
        }

        // 如果是普通的过滤成功，则逻辑开始，统一走动态申请逻辑
        mAppPermissionRequester.requestAppPermissionInner(
            request,
            filterResult.data!!,
            callback,
            reason
        )
    }

    /**
     * Hook for subclasses; it returning false means isGranted always defers to storage.
     */
    open fun isAuthImmunity(bdpPermission: BdpPermission): Boolean {
        return false
    }


    open fun isMultipleAuthEnable(): Boolean {
        return false
    }

    /**
     * Hook for subclasses; the base implementation ignores the result.
     */
    open fun onAuthResult(request: AppPermissionRequest, result: AppPermissionResult) {

    }

    companion object {
        private const val TAG = "AuthorizeManager"
    }
}
