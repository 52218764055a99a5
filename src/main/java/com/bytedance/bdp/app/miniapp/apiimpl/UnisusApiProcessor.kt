/*
 * Gates module API calls from the JS runtime before any work runs. preCheckApiEnv first accepts
 * only a JsBridge that has not been released. getAppContext then takes the app context bound to
 * that bridge, and the shared ApiPermissionChecker decides whether the API may run. Sync callers
 * get the context back or a thrown JSCallException. Async callers pass a block that runs only
 * after a successful check, and each failure becomes a reject on their callback.
 */
package com.bytedance.bdp.app.miniapp.apiimpl

import com.bytedance.bdp.app.miniapp.apiimpl.checkers.ApiPermissionChecker
import com.bytedance.bdp.app.miniapp.runtime.api.ApiInvokeInfo
import com.bytedance.bdp.app.miniapp.runtime.api.checker.ApiCheckResult
import com.bytedance.bdp.app.miniapp.runtime.api.checker.ApiInvokeCheckListener
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.unisus.unimodule.Callback
import com.bytedance.unisus.unimodule.JSCallException
import com.tt.miniapp.jsbridge.JsBridge

object UnisusApiProcessor {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Tag for every BdpLogger line written by this object.
     */
    private const val TAG = "UnisusApiPreProcessor"

    // Lazily created permission checker, read through mApiPermissionChecker
    private val mApiPermissionCheckerDelegate: Lazy<ApiPermissionChecker> = lazy {
        // Kotlin's default lazy is synchronized, so this block runs at most once and all callers
        // share the checker it yields. If PatchProxy reports isSupported, its result is used as
        // that checker instead.
        val patchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 8856)
        if (patchProxyResult.isSupported) {
            patchProxyResult.result as ApiPermissionChecker
        } else ApiPermissionChecker()
    }

    private val mApiPermissionChecker: ApiPermissionChecker
        get() {
            // Every read goes through PatchProxy first, so the lazy checker is created only on the
            // first read that PatchProxy does not take over.
            val patchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 8860)
            return (if (patchProxyResult.isSupported) {
                patchProxyResult.result
            } else mApiPermissionCheckerDelegate.value) as ApiPermissionChecker
        }

    /**
     * Returns PASS only for a JsBridge whose isReleased is false. A released bridge gets code -1
     * "js runtime is released"; any other object, null included, gets code -1 "js runtime
     * invalid".
     */
    private fun preCheckApiEnv(customObject: Any?, apiInvokeInfo: ApiInvokeInfo): ApiCheckResult {
        val patchProxyResult = PatchProxy.proxy(
            arrayOf(customObject, apiInvokeInfo),
            this,
            changeQuickRedirect,
            false,
            8859
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApiCheckResult
        }
        if (customObject is JsBridge) {
            if (customObject.isReleased) {
                BdpLogger.w(TAG, "preHandleApi: ", apiInvokeInfo.apiName, "js runtime is released")
                return ApiCheckResult(-1, "js runtime is released")
            }
            return ApiCheckResult.PASS
        }
        BdpLogger.w(TAG, "preHandleApi: customObject invalid", apiInvokeInfo.apiName, customObject)
        return ApiCheckResult(-1, "js runtime invalid")
    }

    fun getAppContext(customObject: Any?, apiInvokeInfo: ApiInvokeInfo): BdpAppContext? {
        val patchProxyResult = PatchProxy.proxy(
            arrayOf(customObject, apiInvokeInfo),
            this,
            changeQuickRedirect,
            false,
            8858
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as BdpAppContext?
        }
        // getAppContext returns null both for a failed precheck and for a missing bound context,
        // so callers cannot tell the two apart from the result; only the logs show which one
        // happened.
        val preCheckResult = preCheckApiEnv(customObject, apiInvokeInfo)
        if (!preCheckResult.isSuccess) {
            return null
        }
        // Reaching this line means the precheck passed, which happens only for a JsBridge, so this
        // cast holds.
        val jsBridge = customObject as JsBridge?
        val appContext = jsBridge?.boundAppContext
        if (appContext == null) {
            BdpLogger.w(TAG, "preHandleApi: ", apiInvokeInfo.apiName, "unbound app context")
            return null
        }
        return appContext
    }

    @Throws(JSCallException::class)
    fun checkAndGetAppContextForSyncApi(customObject: Any?, apiInvokeInfo: ApiInvokeInfo): BdpAppContext {
        val patchProxyResult = PatchProxy.proxy(
            arrayOf(customObject, apiInvokeInfo),
            this,
            changeQuickRedirect,
            false,
            8861
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as BdpAppContext
        }
        val appContext = getAppContext(customObject, apiInvokeInfo)
        if (appContext == null) {
            BdpLogger.e(TAG, "appContext is null", apiInvokeInfo.apiName)
            // A null context, from either cause in getAppContext, is reported as code 10401
            // "unbound app context".
            throw JSCallException(10401, "unbound app context")
        }

        val permissionCheckResult = mApiPermissionChecker.checkSyncApiInvoke(appContext, apiInvokeInfo)
        if (!permissionCheckResult.isSuccess) {
            BdpLogger.w(
                TAG, "permissionCheckResult fail", permissionCheckResult.resultCode,
                permissionCheckResult.resultMsg, apiInvokeInfo.apiName
            )
            // A permission failure is thrown with the checker's own code and message, so the JS
            // side sees the checker's reason.
            throw JSCallException(
                permissionCheckResult.resultCode,
                permissionCheckResult.resultMsg
            )
        }
        return appContext
    }

    /**
     * block receives the app context and is called only from the checker's listener on success. It
     * must settle callback itself, since this method only rejects on failure.
     */
    fun checkAndSafeExecuteAsyncApi(
        customObject: Any?,
        apiInvokeInfo: ApiInvokeInfo, callback: Callback<*>, block: (BdpAppContext) -> Unit
    ) {
        if (PatchProxy.proxy(
                arrayOf(customObject, apiInvokeInfo, callback, block),
                this,
                changeQuickRedirect,
                false,
                8857
            ).isSupported
        ) {
            return
        }
        try {
            // The !! turns a null context into a NullPointerException, which the catch below turns
            // into a reject with code 10401.
            val appContext = getAppContext(customObject, apiInvokeInfo)!!
            mApiPermissionChecker.checkAsyncApiInvoke(appContext, apiInvokeInfo, object : ApiInvokeCheckListener {
                override fun onCheckResult(result: ApiCheckResult) {
                    if (PatchProxy.proxy(
                            arrayOf<Any>(result),
                            this,
                            changeQuickRedirect,
                            false,
                            8855
                        ).isSupported
                    ) {
                        return
                    }
                    if (result.isSuccess) {
                        // block is not wrapped here. Its exceptions reach the catch below only if
                        // the checker calls this listener before checkAsyncApiInvoke returns.
                        block(appContext)
                    } else {
                        BdpLogger.w(
                            TAG, "permissionCheckResult fail", result.resultCode,
                            result.resultMsg, apiInvokeInfo.apiName
                        )
                        callback.reject(
                            JSCallException(
                                result.resultCode,
                                result.resultMsg
                            )
                        )
                    }
                }
            })
        } catch (e: Throwable) {
            // Any Throwable from the precheck, the context lookup or the checker call ends as one
            // 10401 rejection, and the original exception appears only in the log.
            BdpLogger.e(TAG, "execute Api fail", e)
            callback.reject(
                JSCallException(
                    10401,
                    "null throwable"
                )
            )
        }
    }
}
