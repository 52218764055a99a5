/*
 * Handles app permission requests for one app context. When nothing needs asking it answers at
 * once, and when only system permissions are missing it goes straight to
 * InnerSystemPermissionRequest. Otherwise it shows one auth dialog per dialog identity, and
 * callers who ask for the same identity while that dialog is open join it instead of opening
 * another. Each dialog row carries a generated key that maps back to its BdpPermission. The
 * dialog's answer may lead to a follow-up system request, and then ends in traverseCallback, which
 * stores the grant states, notifies every waiting caller and reports to AuthorizeManager.
 */
package com.bytedance.bdp.appbase.auth.contextservice

import android.os.SystemClock
import com.bytedance.bdp.appbase.auth.contextservice.callback.AppAuthorizeCallback
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.auth.contextservice.entity.PermissionFilterResult
import com.bytedance.bdp.appbase.auth.contextservice.manager.AuthorizeManager
import com.bytedance.bdp.appbase.auth.contextservice.manager.AuthorizeUIManager
import com.bytedance.bdp.appbase.auth.ui.entity.AppAuthResultListener
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.context.service.operate.sync.ResultType
import java.util.concurrent.ConcurrentHashMap

/**
 * Both maps live as long as this object and are shared by every request on it, so work from one
 * request can be visible to concurrent ones.
 */
class InnerAppPermissionRequester(@JvmField val appContext: BdpAppContext) : ILifecycle {
    companion object {
        private const val DIALOG_IDENTIFY_PREFIX = "permission_"
        private const val MULTI_AUTH_IDENTIFY = "multiAuth"
    }

    /**
     * Both managers are resolved from AuthorizationService on first use, not at construction. The
     * synchronized lazy mode gives every thread the same instance.
     */
    private val mAuthUIManager: AuthorizeUIManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        appContext.getService(AuthorizationService::class.java).authorizeUIManager
    }

    private val mAuthManager: AuthorizeManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        appContext.getService(AuthorizationService::class.java).authorizeManager
    }

    /**
     * Maps a dialog identity to the callers waiting for that dialog. Each list is also the lock
     * for adding callers and for notifying them. The entry is removed exactly once when results or
     * failures are delivered, so a later request with the same identity opens a new dialog.
     */
    private val mPendingCallbacks: ConcurrentHashMap<String, MutableList<AppAuthorizeCallback?>> =
        ConcurrentHashMap()

    /**
     * Maps each generated row key to its permission. The dialog listeners remove the key when they
     * read it and skip keys already gone, so a key reported twice counts only once.
     */
    internal val mPermissionKeyHolder = ConcurrentHashMap<String, BdpPermission>()

    /**
     * Waiting callers are dropped here without being notified.
     */
    override fun onDestroyed() {
        mPendingCallbacks.clear()
        mPermissionKeyHolder.clear()
    }

    /**
     * For example, permission id 3 at 12345 ms of elapsed realtime gives "permission_key_3-12345".
     */
    private fun generatePermissionKey(permission: BdpPermission) =
        "permission_key_${permission.permissionId}-${SystemClock.elapsedRealtime()}"

    /**
     * Any request for more than one permission maps to the same "permission_multiAuth" identity,
     * whatever permissions it holds, and such requests merge with each other. A single permission
     * gets its own identity. An empty list would throw, but the only caller passes a non-empty
     * one.
     */
    private fun getDialogIdentify(list: List<BdpPermission>): String {
        return if (list.size > 1) {
            "$DIALOG_IDENTIFY_PREFIX$MULTI_AUTH_IDENTIFY"
        } else {
            "$DIALOG_IDENTIFY_PREFIX${list[0].permissionId}"
        }
    }

    private fun getAuthResult(
        list: List<AppPermissionResult.ResultEntity>,
        jsonObject: SandboxJsonObject?
    ): ExtendDataFetchResult<AppPermissionResult, AuthorizeError> {
        // The result is OK if at least one entry is granted; for example [denied, granted] is OK.
        // An empty list or all-denied becomes ERROR_USER_AUTH_DENY. Both branches attach the
        // AppPermissionResult.
        var hasGranted = false
        for (resultEntity in list) {
            if (resultEntity.isGranted()) {
                hasGranted = true
                break
            }
        }
        return if (hasGranted) {
            ExtendDataFetchResult.createOK(AppPermissionResult(list, jsonObject))
        } else {
            ExtendDataFetchResult.createSpecifyCommonError(
                ResultType.ERROR_USER_AUTH_DENY,
                AppPermissionResult(list, jsonObject)
            )
        }
    }

    /**
     * Grant states are stored before any caller is told. The `data!!` at the end depends on
     * getAuthResult attaching an AppPermissionResult in both of its branches.
     */
    internal fun traverseCallback(
        dialogIdentify: String,
        list: List<AppPermissionResult.ResultEntity>,
        extraData: SandboxJsonObject?,
        request: AppPermissionRequest
    ) {
        for (item in list) {
            mAuthManager.setGranted(item.permission, item.appAuthResult.isGranted)
        }
        val authResult = getAuthResult(list, extraData)
        // Removing the list and then locking it pairs with the identity check in
        // requestAppPermissionInner. A caller who still finds this list mapped joins it before
        // delivery starts. A caller who finds it gone retries, and so never adds to a list nobody
        // will read.
        mPendingCallbacks.remove(dialogIdentify)?.apply {
            synchronized(this) {
                forEach { it?.onCompleted(authResult) }
            }
        }

        mAuthManager.onAuthResult(request, authResult.data!!)
    }

    fun requestAppPermissionInner(
        appPermissionRequest: AppPermissionRequest,
        filterResult: PermissionFilterResult,
        callback: AppAuthorizeCallback?,
        token: String?
    ) {
        // Nothing is left to ask, so the caller is answered from the results already held, on the
        // calling thread.
        if (filterResult.needAuthAppPermissions.isEmpty()) {
            if (filterResult.needAuthSystemPermissions.isEmpty()) {
                callback?.onCompleted(getAuthResult(filterResult.authedResult, null))
                return
            }
        }

        // This is the filter's own list, changed in place. The later steps append dialog and
        // system results to it, so each caller ends up with held, dialog and system entries in one
        // list.
        val finalAuthResult = filterResult.authedResult

        // On the system-only path no pending entry is made, so concurrent calls are not merged.
        // Neither traverseCallback nor setGranted runs here.
        if (filterResult.needAuthAppPermissions.isEmpty()) {
            InnerSystemPermissionRequest(
                appContext,
                filterResult.needAuthSystemPermissions,
                token
            ).request(object : InnerSystemPermissionRequest.SystemAuthCallback {
                override fun onResult(resultList: List<AppPermissionResult.ResultEntity>) {
                    finalAuthResult.addAll(resultList)
                    callback?.onCompleted(getAuthResult(finalAuthResult, null))
                }
            })
            return
        }

        val appPermissionList = filterResult.needAuthAppPermissions
        val dialogIdentify = getDialogIdentify(appPermissionList)

        // A null from putIfAbsent means this caller created the entry and owns the dialog.
        // Otherwise the caller locks the existing list and joins it only if that list is still
        // mapped. If the list was removed in between, the loop tries again.
        while (true) {
            val callbacks = mPendingCallbacks.putIfAbsent(dialogIdentify, mutableListOf(callback)) ?: break
            synchronized(callbacks) {
                if (mPendingCallbacks[dialogIdentify] === callbacks) {
                    callbacks.add(callback)
                    return
                }
            }
        }

        // Keys are made in the same order as the permissions and passed with them to the view
        // builder. The dialog reports rows back by key.
        val permissionKeyList = mutableListOf<String>()
        for (permission in appPermissionList) {
            val permissionKey = generatePermissionKey(permission)
            permissionKeyList.add(permissionKey)
            mPermissionKeyHolder[permissionKey] = permission
        }

        val authViewProperty = mAuthUIManager.createAuthViewProperty(
            appPermissionList,
            permissionKeyList,
            appPermissionRequest.extra?.extraData
        )

        // When no view can be built, all waiting callers get EMPTY_AUTH_LIST. The keys just stored
        // stay in mPermissionKeyHolder until onDestroyed.
        if (authViewProperty == null) {
            mPendingCallbacks.remove(dialogIdentify)?.apply {
                synchronized(this) {
                    forEach { it?.onCompleted(ExtendDataFetchResult.createCustomizeFail(AuthorizeError.EMPTY_AUTH_LIST)) }
                }
            }
            return
        }

        // An injected activity takes precedence over the context's current activity. With
        // neither, no dialog can show, and the waiting callers are told so.
        val currentActivity = appContext.getService(AuthorizationService::class.java).authorizeManager.getInjectActivity()
            ?: appContext.currentActivity
        if (currentActivity == null) {
            mPendingCallbacks.remove(dialogIdentify)?.apply {
                synchronized(this) {
                    forEach { it?.onCompleted(ExtendDataFetchResult.createInternalError("no activity to show the auth dialog")) }
                }
            }
            return
        }
        // The dialog is shown on the UI thread. The listener keeps dialogIdentify, finalAuthResult
        // and the request so it can finish the flow later.
        BdpThreadUtil.runOnUIThread {
            mAuthUIManager.showAuthDialog(
                currentActivity,
                authViewProperty,
                object : AppAuthResultListener {
                    override fun onDenied(
                        resultList: List<AppAuthResultListener.PermissionEntity>,
                        jsonObject: SandboxJsonObject?
                    ) {
                        // Every reported row counts as denied here, whatever its own flag. The
                        // second AppAuthResult value is true when AuthorizeManager says the
                        // permission was not requested before.
                        for (deniedData in resultList) {
                            val permission = mPermissionKeyHolder.remove(deniedData.permissionKey)
                                ?: continue
                            finalAuthResult.add(
                                AppPermissionResult.ResultEntity(
                                    permission = permission,
                                    appAuthResult = AppPermissionResult.AppAuthResult(
                                        false,
                                        !mAuthManager.hasRequestedBefore(permission)
                                    )
                                )
                            )
                        }
                        // Denial never triggers the system step, even if needAuthSystemPermissions
                        // is not empty.
                        traverseCallback(dialogIdentify, finalAuthResult, jsonObject, appPermissionRequest)
                    }

                    override fun onGranted(
                        resultList: List<AppAuthResultListener.PermissionEntity>,
                        extraData: SandboxJsonObject?
                    ) {
                        // This list collects granted permissions that still need system
                        // permissions, and later the filter's pending system permissions. None of
                        // these get a result until the system request answers.
                        val systemAuthList = mutableListOf<BdpPermission>()
                        for (grantedData in resultList) {
                            val permission = mPermissionKeyHolder.remove(grantedData.permissionKey)
                                ?: continue
                            val fromUser = !mAuthManager.hasRequestedBefore(permission)
                            // A granted permission with a non-empty systemPermissions list is held
                            // back rather than recorded as granted. Its final entry comes from the
                            // system request.
                            if (grantedData.isGranted) {
                                // Granted permissions that also depend on system permissions are requested from the system afterwards
                                if (permission.systemPermissions != null && permission.systemPermissions
                                        .isNotEmpty()
                                ) {
                                    systemAuthList.add(permission)
                                } else {
                                    finalAuthResult.add(
                                        AppPermissionResult.ResultEntity(
                                            permission = permission,
                                            appAuthResult = AppPermissionResult.AppAuthResult(
                                                true,
                                                fromUser
                                            )
                                        )
                                    )
                                }
                            } else {
                                finalAuthResult.add(
                                    AppPermissionResult.ResultEntity(
                                        permission = permission,
                                        appAuthResult = AppPermissionResult.AppAuthResult(
                                            false,
                                            fromUser
                                        )
                                    )
                                )
                            }
                        }

                        // Pending system permissions are requested only on the grant path.
                        if (filterResult.needAuthSystemPermissions.isNotEmpty()) {
                            systemAuthList.addAll(filterResult.needAuthSystemPermissions)
                        }

                        // No system step remains, so the flow finishes now with the dialog
                        // results.
                        if (systemAuthList.isEmpty()) {
                            traverseCallback(
                                dialogIdentify,
                                finalAuthResult,
                                extraData,
                                appPermissionRequest
                            )
                            return
                        }

                        InnerSystemPermissionRequest(
                            appContext,
                            systemAuthList,
                            token
                        ).request(object : InnerSystemPermissionRequest.SystemAuthCallback {
                            override fun onResult(resultList: List<AppPermissionResult.ResultEntity>) {
                                // System results are appended after the dialog entries, and only
                                // then are callers notified.
                                finalAuthResult.addAll(resultList)
                                traverseCallback(
                                    dialogIdentify,
                                    finalAuthResult,
                                    extraData,
                                    appPermissionRequest
                                )
                            }
                        })
                    }
                })
        }
    }
}
