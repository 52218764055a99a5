/*
 * Asks for a request's permissions one at a time through the app context's authorize manager,
 * starting each next request only from inside the previous one's result callback. Calling request
 * stores the caller's callback and starts the chain. recursionRequest then takes the head of the
 * queue, and each grant or denial is cached. When the chain ends, wrapAndGetResult merges the
 * cached results into one. A failure goes straight to the caller and stops the chain.
 */
package com.bytedance.bdp.appbase.auth.contextservice

import com.bytedance.bdp.appbase.auth.contextservice.callback.AppAuthorizeCallback
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import java.util.LinkedList

class AppPermissionSerialRequester(
    @JvmField val appContext: BdpAppContext,
    @JvmField val bdpPermissionRequest: AppPermissionRequest,
    @JvmField val abortWhenPermissionDenied: Boolean = true
) {
    /**
     * Receives the chain's final outcome: when the queue runs out, on the first denial when
     * aborting, or on a failure.
     */
    abstract class SerialAuthCallback {
        abstract fun onDenied(result: AppPermissionResult)
        abstract fun onGranted(result: AppPermissionResult)
        abstract fun onFail(result: ExtendDataFetchResult<AppPermissionResult, AuthorizeError>)
    }

    /**
     * Assigned by request before recursionRequest runs, so request must be called before any step
     * can report.
     */
    private lateinit var mCallback: SerialAuthCallback
    /**
     * Filled once at construction and never refilled; each step removes its head, so an instance
     * can run its chain only once.
     */
    private val mRequestQueue = LinkedList<BdpPermission>().apply {
        addAll(bdpPermissionRequest.needAuthPermissions)
    }
    //权限请求结果
    private var mAuthDenied: Boolean = false
    //权限结果收集器
    private val mResultCache: MutableList<AppPermissionResult> = mutableListOf()
    //请求权限的lock
    private val mLock = Any()

    private fun recursionRequest(){
        var permission: BdpPermission? = null
        synchronized(mLock) {
            permission = mRequestQueue.pollFirst()
        }
        // The queue is empty, so report onDenied if any earlier step was denied, else onGranted,
        // each with all cached results merged.
        if (permission == null) {
            if (mAuthDenied){
                mCallback.onDenied(wrapAndGetResult())
            }else{
                mCallback.onGranted(wrapAndGetResult())
            }
            return
        }
        // Each step asks for a single permission but keeps the original request's extra.
        val request = wrapPermission(permission)
        appContext.getService(AuthorizationService::class.java).authorizeManager.requestBdpAppPermission(
            request, object : AppAuthorizeCallback() {
                override fun onGranted(result: AppPermissionResult) {
                    cacheResult(result)
                    recursionRequest()
                }

                override fun onDenied(result: AppPermissionResult) {
                    mAuthDenied = true
                    cacheResult(result)
                    // Example: with queue A, B, C and B denied, aborting reports A and B and never
                    // asks for C; otherwise C is still asked, and the end reports onDenied with A,
                    // B and C.
                    if (abortWhenPermissionDenied){
                        // 当拒绝一个权限时, 是否需要等待所有权限请求结束再走回调
                        mCallback.onDenied(wrapAndGetResult())
                    }else{
                        recursionRequest()
                    }
                }

                // The failure result is passed on unchanged, and no further permission is
                // requested.
                override fun onFail(result: ExtendDataFetchResult<AppPermissionResult, AuthorizeError>) {
                    mCallback.onFail(result)
                }

            }, TAG
        )
    }

    /**
     * Concatenates every cached result's entries in request order, and copies each extraData key
     * into one new object under the lock.
     */
    private fun wrapAndGetResult(): AppPermissionResult {
        synchronized(mLock) {
            val list = mutableListOf<AppPermissionResult.ResultEntity>()
            val resultObject = SandboxJsonObject()
            mResultCache.forEach {
                list.addAll(it.authResult)
                it.extraData?.let { extra ->
                    val iterator = extra.keys()
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        resultObject.put(next, extra.get(next))
                    }
                }
            }
            return AppPermissionResult(list, resultObject)
        }
    }

    private fun cacheResult(result: AppPermissionResult){
        synchronized(mLock) {
            mResultCache.add(result)
        }
    }

    private fun wrapPermission(permission: BdpPermission): AppPermissionRequest {
        return AppPermissionRequest(listOf(permission), bdpPermissionRequest.extra)
    }
    fun request(callback: SerialAuthCallback){
        this.mCallback = callback
        // With no permissions to ask, this reports granted at once with an empty list and no
        // extra, without calling the authorize manager.
        if (mRequestQueue.size == 0){
            callback.onGranted(AppPermissionResult(listOf(), null))
            return
        }
        recursionRequest()
    }

    companion object{
        private const val TAG = "bpea-miniapp_AppPermissionSerialRequester_permission"
    }

}
