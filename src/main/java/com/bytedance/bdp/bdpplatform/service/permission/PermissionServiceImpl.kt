/*
 * Tracks runtime permission requests for Activities and Fragments. The request overloads funnel
 * into the Activity and LinkedHashSet form, which registers the caller's PermissionRequestAction,
 * answers held or unknown permissions at once, and hands the rest to PermissionManager2 on the UI
 * thread. The system's answer returns through dispatchPermissionResult into
 * handlePermissionResult, which settles each permission for the pending actions and for the
 * registered OnPermissionResultListener objects. Shared state is the set of permissions awaiting
 * an answer, the softly held actions and listeners, and the permission names read from
 * Manifest.permission at construction. Below Android M no system request is made, and each
 * permission is answered from its current grant state. Each method first hands its arguments to
 * PatchProxy.proxy and, when the result isSupported, returns that result instead of running its
 * own body.
 */
package com.bytedance.bdp.bdpplatform.service.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.fragment.app.Fragment
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.DevicesUtil
import com.bytedance.bdp.bdpbase.util.StackUtil
import com.bytedance.bdp.bdpplatform.service.permissions.PermissionManager2
import com.bytedance.bdp.serviceapi.defaults.log.BdpLogService
import com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionResult.ResultType
import com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionService
import com.bytedance.bdp.serviceapi.defaults.permission.OnPermissionResultListener
import com.bytedance.bdp.serviceapi.defaults.permission.PermissionRequestAction
import com.bytedance.bdp.serviceapi.defaults.thread.BdpThreadService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.lang.ref.SoftReference
import java.util.concurrent.CopyOnWriteArrayList

class PermissionServiceImpl : BdpPermissionService {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Static bridge from the callback built in requestOnUiThread to the private
         * handlePermissionResult, which a companion object is allowed to call. Its proxy call
         * passes null as the receiver and true, unlike the instance methods.
         */
        @JvmStatic
        fun dispatchPermissionResult(
                service: PermissionServiceImpl,
                activity: Activity,
                permissions: Array<String>,
                grantResults: IntArray
        ) {
            val updateModelInfo: PatchProxyResult = PatchProxy.proxy(
                    arrayOf<Any?>(
                            service,
                            activity,
                            permissions,
                            grantResults
                    ), null, changeQuickRedirect,
                    true, 15155
            )
            if (updateModelInfo.isSupported) {
                return
            }
            service.handlePermissionResult(activity, permissions, grantResults)
        }
    }

    /**
     * Log tag for failures caught in handleLegacyPermissions and loadManifestPermissions.
     */
    private val tag: String = "BdpPermissionServiceImpl"
    /**
     * Permissions already sent to the system and not yet answered. A second request for one of
     * them waits on the first answer instead of asking again, and entries leave in
     * handlePermissionResult or cleanAllPendingList.
     */
    private val requestedPermissions: MutableSet<String> = HashSet<String>(1)
    /**
     * Permission strings read from the static fields of Manifest.permission, filled once at
     * construction. A name outside this set is answered NOT_FOUND by requests but counts as held
     * in hasPermission, and the set may contain null.
     */
    private val manifestPermissions: MutableSet<String?> = HashSet<String?>(1)


    /**
     * Actions still waiting for results, held as soft references so this service does not keep
     * them alive; cleared references are pruned whenever the list is walked.
     */
    private val pendingActions: CopyOnWriteArrayList<SoftReference<PermissionRequestAction>> =
            CopyOnWriteArrayList<SoftReference<PermissionRequestAction>>()
    /**
     * Listeners told about every reported outcome and every never-ask batch. They are also held
     * softly, so a caller must keep its own strong reference for as long as it wants events.
     */
    private val resultListeners: CopyOnWriteArrayList<SoftReference<OnPermissionResultListener>> =
            CopyOnWriteArrayList<SoftReference<OnPermissionResultListener>>()
    /**
     * Kotlin runs property initializers and init blocks in declaration order, so
     * manifestPermissions must stay declared above this block or loadManifestPermissions would
     * find it null.
     */
    init {
        loadManifestPermissions()
    }


    /**
     * Turns the array into a LinkedHashSet, so duplicates collapse and first-seen order is kept:
     * [CAMERA, CAMERA, RECORD_AUDIO] becomes {CAMERA, RECORD_AUDIO}.
     */
    override fun requestPermissions(
            activity: Activity,
            permission: Array<String>,
            action: PermissionRequestAction?,
            pagePath: String?
    ) {
        val updateModelInfo: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any?>(
                        activity,
                        permission,
                        action,
                        pagePath
                ), this, changeQuickRedirect, false, 15129
        )
        if (updateModelInfo.isSupported) {
            return
        }
        requestPermissions(
                activity,
                LinkedHashSet<String>(permission.toSet()),
                action,
                pagePath
        )
    }

    /**
     * Central request path: every other request overload ends here, except the Fragment form below
     * Android M, which handles legacy permissions itself.
     */
    @Synchronized
    override fun requestPermissions(
            activity: Activity,
            permission: LinkedHashSet<String>,
            action: PermissionRequestAction?,
            pagePath: String?
    ) {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(arrayOf(activity, permission, action, pagePath),
                        this, changeQuickRedirect, false, 15153
                )
        if (updateModelInfo.isSupported) {
            return
        }
        // An empty set counts as granted at once: onGranted is called, and the action is neither
        // registered nor sent to the system.
        if (permission.isEmpty()) {
            action?.onGranted()
            return
        }
        // Any throwable below is swallowed, so the caller sees no error, and an action already
        // registered stays in pendingActions.
        try {
            // The action is registered before any check. This lets answers for permissions sent to
            // the system reach it through notifyPendingAction, while filterUngrantedPermissions
            // removes it again when nothing needs asking.
            addPendingAction(permission, action)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                handleLegacyPermissions(activity, permission, action)
            } else {
                // Held permissions and names outside manifestPermissions are answered inside the
                // filter; only missing ones not already in flight come back.
                val ungrantedPermissions = filterUngrantedPermissions(activity, permission, action)
                if (ungrantedPermissions.isNotEmpty()) {
                    val array = ungrantedPermissions.toTypedArray()
                    // These are marked as in flight before the UI-thread post, so another request
                    // for the same permission made meanwhile waits for this answer instead of
                    // asking the system twice.
                    requestedPermissions.addAll(ungrantedPermissions)
                    requestOnUiThread(activity, array, pagePath)
                }
            }
        } catch (ignore: Throwable) {
        }
    }

    @Synchronized
    override fun requestPermissions(
            fragment: Fragment,
            permission: LinkedHashSet<String>,
            action: PermissionRequestAction?,
            pagePath: String?
    ) {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(arrayOf(fragment, permission, action, pagePath),
                        this, changeQuickRedirect, false, 15134
                )
        if (updateModelInfo.isSupported) {
            return
        }
        // A fragment with no activity makes the call a silent no-op, and the action is never
        // answered.
        val activity = fragment.activity ?: return
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Below M this form skips the activity form and calls handleLegacyPermissions
                // directly, so it registers the action first, as the activity form would.
                addPendingAction(permission, action)
                handleLegacyPermissions(activity, permission, action)
            } else {
                // The activity form registers the action itself.
                requestPermissions(activity, permission, action, pagePath)
            }
        } catch (ignore: Throwable) {
        }

    }

    /**
     * Same as the four-argument fragment form, with no pagePath.
     */
    @Synchronized
    override fun requestPermissions(
            fragment: Fragment,
            permission: LinkedHashSet<String>,
            action: PermissionRequestAction?
    ) {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(
                        arrayOf(fragment, permission, action),
                        this,
                        changeQuickRedirect,
                        false,
                        15146
                )
        if (updateModelInfo.isSupported) {
            return
        }
        requestPermissions(fragment, permission, action, null)
    }

    /**
     * Passes a null pagePath on to the fragment array form, which converts the array to a set.
     */
    override fun requestPermissions(
            fragment: Fragment,
            permission: Array<String>,
            action: PermissionRequestAction?
    ) {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(
                        arrayOf(fragment, permission, action),
                        this,
                        changeQuickRedirect,
                        false,
                        15149
                )
        if (updateModelInfo.isSupported) {
            return
        }
        requestPermissions(fragment, permission, action, null)
    }

    /**
     * Converts the array to an ordered set, as the activity array form does, then takes the
     * fragment set form.
     */
    override fun requestPermissions(
            fragment: Fragment,
            permission: Array<String>,
            action: PermissionRequestAction?,
            pagePath: String?
    ) {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(
                        arrayOf<Any?>(fragment, permission, action, pagePath),
                        this,
                        changeQuickRedirect,
                        false,
                        15140
                )
        if (updateModelInfo.isSupported) {
            return
        }
        requestPermissions(
                fragment,
                LinkedHashSet<String>(permission.toSet()),
                action,
                pagePath
        )
    }

    /**
     * Activity set form without a pagePath; pagePath is only handed to PermissionManager2 when a
     * system request is made.
     */
    @Synchronized
    override fun requestPermissions(
            activity: Activity,
            permission: LinkedHashSet<String>,
            action: PermissionRequestAction?
    ) {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(
                        arrayOf(activity, permission, action),
                        this,
                        changeQuickRedirect,
                        false,
                        15151
                )
        if (updateModelInfo.isSupported) {
            return
        }
        requestPermissions(activity, permission, action, null)
    }

    /**
     * Activity array form without a pagePath.
     */
    override fun requestPermissions(
            activity: Activity,
            permission: Array<String>,
            action: PermissionRequestAction?
    ) {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(
                        arrayOf(activity, permission, action),
                        this,
                        changeQuickRedirect,
                        false,
                        15143
                )
        if (updateModelInfo.isSupported) {
            return
        }
        requestPermissions(activity, permission, action, null)
    }

    /**
     * Splits the set in one pass. Names outside manifestPermissions are answered NOT_FOUND and
     * held ones GRANTED, both to the listeners and to the action with false as the last argument.
     * Missing permissions not yet in flight are returned for a system request. Example: {CAMERA
     * not held, MY_PERMISSION} answers MY_PERMISSION with NOT_FOUND and returns [CAMERA].
     */
    private fun filterUngrantedPermissions(
            activity: Activity,
            permissions: Set<String>,
            action: PermissionRequestAction?
    ): List<String> {
        val updateModelInfo: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any?>(activity, permissions, action),
                this,
                changeQuickRedirect,
                false,
                15131
        )
        if (updateModelInfo.isSupported) {
            return updateModelInfo.result as List<String>
        }
        val ungrantedPermissions: MutableList<String> = ArrayList<String>(permissions.size)
        // True when a missing permission is already in requestedPermissions; the action then has
        // to stay pending to hear that earlier request's answer.
        var hasGrantedSysPermission = false

        // 将需要请求(即未授权)的权限拿出来
        for (permission in permissions) {
            if (!manifestPermissions.contains(permission)) {
                // 缺少权限声明
                notifyPermissionResult(permission, ResultType.NOT_FOUND)
                action?.onResult(
                        permission,
                        ResultType.NOT_FOUND,
                        false
                )
            } else if (!hasPermission(activity, permission)) {
                // 未授权
                if (!requestedPermissions.contains(permission)) {
                    ungrantedPermissions.add(permission)
                } else {
                    hasGrantedSysPermission = true
                }
            } else {
                notifyPermissionResult(permission, ResultType.GRANTED)
                action?.onResult(
                        permission,
                        ResultType.GRANTED,
                        false
                )
            }
        }
        // The action is removed only when every permission was answered in the loop. If one is
        // being asked now or is already in flight, the action stays for notifyPendingAction.
        if (ungrantedPermissions.isEmpty() && !hasGrantedSysPermission) {
            removePendingAction(action)
        }
        return ungrantedPermissions
    }

    /**
     * Below Android M no system request is made. Each permission gets NOT_FOUND, DENIED or GRANTED
     * from its current state, reported to the listeners and the action, and the action is removed
     * at the end.
     */
    private fun handleLegacyPermissions(
            activity: Activity,
            permissions: Set<String>,
            action: PermissionRequestAction?
    ) {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(
                        arrayOf<Any?>(activity, permissions, action),
                        this,
                        changeQuickRedirect,
                        false,
                        15139
                )
        if (updateModelInfo.isSupported) {
            return
        }
        for (permission in permissions) {
            // With a null action every permission is skipped, so the listeners are not told
            // anything either.
            if (action == null) {
                continue
            }
            try {
                // The order of the cases matters: a name outside manifestPermissions is NOT_FOUND
                // even if checkPermissionResult would grant it.
                val result = when {
                    !manifestPermissions.contains(permission) -> {
                        notifyPermissionResult(permission, ResultType.NOT_FOUND)
                        action.onResult(
                                permission,
                                ResultType.NOT_FOUND,
                                false
                        )
                    }
                    PermissionHelper2.checkPermissionResult(activity, permission) !=
                            PackageManager.PERMISSION_GRANTED -> {
                        notifyPermissionResult(permission, ResultType.DENIED)
                        action.onResult(
                                permission,
                                ResultType.DENIED,
                                false
                        )
                    }
                    else -> {
                        notifyPermissionResult(permission, ResultType.GRANTED)
                        action.onResult(
                                permission,
                                ResultType.GRANTED,
                                false
                        )
                    }
                }
                // onResult returning true stops the loop, so later permissions in the set get
                // neither an action answer nor a listener call.
                if (result) {
                    break
                }
            } catch (e: Throwable) {
                // A failure on one permission is logged through BdpLogService, when that service
                // exists, and the loop moves on to the next permission.
                val logService: BdpLogService? =
                        BdpManager.getInst().getService(BdpLogService::class.java)
                logService?.e(
                        tag,
                        StackUtil.getStackInfoFromThrowable(e, 0, 10)
                )
            }
        }
        // With a null action this only prunes cleared references.
        removePendingAction(action)
    }

    /**
     * Gives the action the set it waits on through registerPermissions, then keeps a soft
     * reference to it; a null action is not tracked.
     */
    @Synchronized
    private fun addPendingAction(
            requestPermissions: Set<String>,
            action: PermissionRequestAction?
    ) {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(
                        arrayOf(requestPermissions, action),
                        this,
                        changeQuickRedirect,
                        false,
                        15144
                )
        if (updateModelInfo.isSupported) {
            return
        }
        if (action == null) {
            return
        }
        action.registerPermissions(requestPermissions)
        pendingActions.add(SoftReference(action))
    }

    /**
     * True when the permission is missing and no rationale should be shown. That also holds for a
     * permission never requested yet, and below M for any missing permission, because
     * shouldShowRationale is false in both cases.
     */
    override fun isPermissionNeverAskAgain(activity: Activity, permission: String): Boolean {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(
                        arrayOf(activity, permission),
                        this,
                        changeQuickRedirect,
                        false,
                        15141
                )
        return if (updateModelInfo.isSupported) {
            updateModelInfo.result as Boolean
        } else !hasPermission(activity, permission) && !PermissionHelper2.shouldShowRationale(
                activity,
                permission
        )
    }

    // 根据用户授权结果来回调
    @Synchronized
    private fun handlePermissionResult(
            activity: Activity,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(
                        arrayOf(activity, permissions, grantResults),
                        this,
                        changeQuickRedirect,
                        false,
                        15132
                )
        if (updateModelInfo.isSupported) {
            return
        }
        // Walks the permissions in the system's answer. An entry counts as granted only when its
        // code is not PERMISSION_DENIED and, when isMiui() is true, hasPermissionCompat agrees.
        // Otherwise it is treated as DENIED and, if no rationale should be shown, listed as
        // never-ask. A throwable ends the walk silently, leaving later permissions unanswered and
        // still in requestedPermissions.
        try {
            val count = Math.min(permissions.size, grantResults.size)
            var askNeverAgainPermissions: MutableList<String>? = null
            for (index in permissions.indices) {
                val permission = permissions[index]
                var result = grantResults[index]
                val consistent: Boolean
                // Example with isMiui() true: the system reports CAMERA granted but the app-op
                // check fails, so result becomes PERMISSION_DENIED. With shouldShowRationale
                // false, consistent is true and CAMERA joins the never-ask list.
                if (result != PackageManager.PERMISSION_DENIED &&
                    (!DevicesUtil.isMiui() || PermissionHelper2.hasPermissionCompat(
                        activity,
                        permission
                    ))
                ) {
                    // A granted answer always reaches the actions with consistent set to false.
                    consistent = false
                } else {
                    if (result != PackageManager.PERMISSION_DENIED) {
                        result = PackageManager.PERMISSION_DENIED
                    }
                    consistent = !PermissionHelper2.shouldShowRationale(activity, permission)
                    if (consistent) {
                        if (askNeverAgainPermissions == null) {
                            askNeverAgainPermissions = ArrayList()
                        }
                        askNeverAgainPermissions.add(permission)
                    }
                }
                // Pending actions hear the adjusted result first. Then the permission leaves
                // requestedPermissions, so a later request may ask again, and the listeners get
                // GRANTED or DENIED.
                notifyPendingAction(permission, result, consistent)
                requestedPermissions.remove(permission)
                notifyPermissionResult(
                        permission,
                        if (result == PackageManager.PERMISSION_GRANTED) ResultType.GRANTED else ResultType.DENIED
                )

            }
            // Listeners get the system's arrays unchanged, not the adjusted per-permission
            // results, plus the never-ask subset; nothing is sent when that subset is empty.
            if (askNeverAgainPermissions != null) {
                val neverAgainPermissions = askNeverAgainPermissions.toTypedArray()
                notifyPermissionNeverAsk(permissions, grantResults, neverAgainPermissions)
            }
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Offers the result to every pending action, so each request waiting on this permission hears
     * it. One that returns true (done), or whose reference was collected, is removed.
     */
    private fun notifyPendingAction(permission: String, result: Int, consistent: Boolean) {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(
                        arrayOf<Any>(permission, result, consistent),
                        this,
                        changeQuickRedirect,
                        false,
                        15154
                )
        if (updateModelInfo.isSupported) {
            return
        }
        // Removing entries inside the loop is allowed because a CopyOnWriteArrayList iterator
        // walks a snapshot of the list.
        for (info in pendingActions) {
            val action = info.get()
            if (action == null || action.onResult(permission, result, consistent)) {
                pendingActions.remove(info)
            }
        }
    }

    private fun notifyPermissionResult(permission: String, result: ResultType) {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(
                        arrayOf(permission, result),
                        this,
                        changeQuickRedirect,
                        false,
                        15133
                )
        if (updateModelInfo.isSupported) {
            return
        }
        // Listeners stay registered after being called; only cleared references are pruned, which
        // the snapshot iteration allows mid-loop.
        if (!resultListeners.isNullOrEmpty()) {
            for (info in resultListeners) {
                val listener = info.get()
                if (listener == null) {
                    resultListeners.remove(info)
                    continue
                }
                listener.onPermissionResult(permission, result)
            }
        }
    }

    private fun notifyPermissionNeverAsk(
            permissions: Array<String>,
            grantResults: IntArray,
            neverAskPermissions: Array<String>
    ) {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(
                        arrayOf(permissions, grantResults, neverAskPermissions),
                        this,
                        changeQuickRedirect,
                        false,
                        15142
                )
        if (updateModelInfo.isSupported) {
            return
        }
        // Same walk as notifyPermissionResult, passing all three arrays to each live listener.
        if (!resultListeners.isNullOrEmpty()) {
            for (info in resultListeners) {
                val listener = info.get()
                if (listener == null) {
                    resultListeners.remove(info)
                    continue
                }
                listener.onPermissionNeverAsk(permissions, grantResults, neverAskPermissions)
            }
        }
    }

    // 移除处理
    @Synchronized
    private fun removePendingAction(action: PermissionRequestAction?) {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(
                        arrayOf<Any?>(action),
                        this,
                        changeQuickRedirect,
                        false,
                        15137
                )
        if (updateModelInfo.isSupported) {
            return
        }
        // Matches by identity (===), so a distinct but equal action stays; cleared references are
        // pruned in the same pass.
        for (info in pendingActions) {
            if (info.get() === action || info.get() == null) {
                pendingActions.remove(info)
            }
        }
    }

    @Synchronized
    override fun forceExecutePendingRequest(activity: Activity) {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(
                        arrayOf<Any?>(activity),
                        this,
                        changeQuickRedirect,
                        false,
                        15152
                )
        if (updateModelInfo.isSupported) {
            return
        }
        // Delegates with a null pagePath.
        forceExecutePendingRequest(activity, null)
    }

    @Synchronized
    override fun forceExecutePendingRequest(activity: Activity, pagePath: String?) {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(
                        arrayOf(activity, pagePath),
                        this,
                        changeQuickRedirect,
                        false,
                        15136
                )
        if (updateModelInfo.isSupported) {
            return
        }
        // Cancels through PermissionManager2 first, then sends one new request for every
        // permission still in requestedPermissions. Pending actions are left in place and hear the
        // new answers through handlePermissionResult.
        PermissionManager2.cancelAll()
        // With nothing in flight, only the cancel happens.
        if (!requestedPermissions.isNullOrEmpty()) {
            val array = requestedPermissions.toTypedArray()
            requestOnUiThread(activity, array, pagePath)
        }
    }

    @Synchronized
    override fun hasPermission(context: Context, permission: String): Boolean {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(
                        arrayOf(context, permission),
                        this,
                        changeQuickRedirect,
                        false,
                        15150
                )
        // A permission counts as held when its runtime grant is PERMISSION_GRANTED or its name is
        // outside manifestPermissions. When isMiui() is true, hasPermissionCompat must pass first:
        // CAMERA granted at runtime but failing the app-op check gives false.
        return if (updateModelInfo.isSupported) {
            updateModelInfo.result as Boolean
        } else if (DevicesUtil.isMiui()) {
            val hasPermission = PermissionHelper2.hasPermissionCompat(
                    context,
                    permission
            )
            if (!hasPermission) {
                false
            } else {
                PermissionHelper2.checkPermissionResult(
                        context,
                        permission
                ) == PackageManager.PERMISSION_GRANTED || !manifestPermissions.contains(
                        permission
                )
            }
        } else {
            // 不在系统权限列表中的权限视为已授权
            PermissionHelper2.checkPermissionResult(
                    context,
                    permission
            ) == PackageManager.PERMISSION_GRANTED || !manifestPermissions.contains(permission)
        }
    }

    @Synchronized
    override fun hasAllPermissions(context: Context, permissions: Array<String>): Boolean {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(
                        arrayOf(context, permissions),
                        this,
                        changeQuickRedirect,
                        false,
                        15145
                )
        return if (updateModelInfo.isSupported) {
            updateModelInfo.result as Boolean
        } else {
            // The infix and does not short-circuit, so hasPermission runs for every entry even
            // after a false; an empty array gives true.
            permissions.fold(true) { acc, permission ->
                acc and hasPermission(context, permission)
            }
        }
    }

    @Synchronized
    override fun cleanAllPendingList() {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(
                        arrayOf<Any>(),
                        this,
                        changeQuickRedirect,
                        false,
                        15138
                )
        if (updateModelInfo.isSupported) {
            return
        }
        // Pending actions are dropped without any callback, and clearing requestedPermissions
        // means the next request for those permissions asks the system again; listeners are kept.
        if (!pendingActions.isNullOrEmpty()) {
            pendingActions.clear()
        }
        if (!requestedPermissions.isNullOrEmpty()) {
            requestedPermissions.clear()
        }
        PermissionManager2.cancelAll()
    }

    @Synchronized
    override fun addPermissionResultListener(listener: OnPermissionResultListener) {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(
                        arrayOf<Any?>(listener),
                        this,
                        changeQuickRedirect,
                        false,
                        15135
                )
        if (updateModelInfo.isSupported) {
            return
        }
        // Each call adds a new entry, so a listener added twice hears every event twice until
        // removePermissionResultListener drops all entries equal to it.
        val reference = SoftReference(listener)
        resultListeners.add(reference)
    }

    @Synchronized
    override fun removePermissionResultListener(listener: OnPermissionResultListener) {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(
                        arrayOf<Any?>(listener),
                        this,
                        changeQuickRedirect,
                        false,
                        15147
                )
        if (updateModelInfo.isSupported) {
            return
        }
        for (info in resultListeners) {
            // Compares with == (equals), unlike the identity check in removePendingAction, and
            // prunes cleared references in the same pass.
            if (info.get() == null || info.get() == listener) {
                resultListeners.remove(info)
            }
        }
    }

    /**
     * Hands the request to PermissionManager2 on the UI thread through BdpThreadService. The
     * answer comes back in the callback below and is routed through dispatchPermissionResult into
     * handlePermissionResult.
     */
    private fun requestOnUiThread(Activity: Activity, permissions: Array<String>, pagePath: String?) {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(
                        arrayOf(Activity, permissions, pagePath),
                        this,
                        changeQuickRedirect,
                        false,
                        15148
                )
        if (updateModelInfo.isSupported) {
            return
        }
        val threadService: BdpThreadService =
                BdpManager.getInst().getService(BdpThreadService::class.java)
        threadService.runOnUIThread(object : Runnable {
            override fun run() {
                // The Runnable and the callback each repeat the proxy check, with their own object
                // as the receiver.
                val updateModelInfo: PatchProxyResult = PatchProxy.proxy(
                        arrayOf<Any>(),
                        this,
                        changeQuickRedirect,
                        false,
                        15128
                )
                if (updateModelInfo.isSupported) {
                    return
                }
                PermissionManager2.requestPermissions(
                        Activity,
                        permissions,
                        object : PermissionManager2.PermissionCallback() {
                            override fun onResult(permission: Array<String>, grantResults: IntArray) {
                                val updateModelInfo: PatchProxyResult = PatchProxy.proxy(
                                        arrayOf(permission, grantResults),
                                        this,
                                        changeQuickRedirect,
                                        false,
                                        15127
                                )
                                if (updateModelInfo.isSupported) {
                                    return
                                }
                                // this@PermissionServiceImpl selects the service, since plain
                                // this is the callback object.
                                PermissionServiceImpl.dispatchPermissionResult(
                                        this@PermissionServiceImpl,
                                        Activity,
                                        permission,
                                        grantResults
                                )
                            }
                        },
                        pagePath
                )
            }
        })
    }

    // 收集 Manifest.permission 中定义的全部系统权限
    @Synchronized
    private fun loadManifestPermissions() {
        val updateModelInfo: PatchProxyResult =
                PatchProxy.proxy(
                        arrayOf<Any>(),
                        this,
                        changeQuickRedirect,
                        false,
                        15130
                )
        if (updateModelInfo.isSupported) {
            return
        }
        // Reads every public static field of Manifest.permission by reflection; the receiver
        // passed to get is ignored for static fields (an instrumented class may add instance ones).
        val fields = Manifest.permission::class.java.fields
        // Only static fields are read, and each value is cast to String.
        for (field in fields.filter { java.lang.reflect.Modifier.isStatic(it.modifiers) }) {
            var permission: String? = null
            try {
                permission = field.get("") as String
            } catch (e: IllegalAccessException) {
                Log.e(tag, "Could not access field", e)
            }
            // When a read fails, null is still added, which is why the set's element type allows
            // null.
            manifestPermissions.add(permission)
        }
    }
}
