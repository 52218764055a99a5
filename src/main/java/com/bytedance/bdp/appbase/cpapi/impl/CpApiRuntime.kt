/*
 * Finds the first handler that any registered AppBaseCpApiModule supplies for an invocation, runs
 * the pre-handler chain and then that handler, and reports failures and exceptions through
 * CpApiMonitorHelper. The public handleApiInvoke adds monitoring around the private overload,
 * which lets mApiPreHandler answer first. setCustomizeApiPreHandler swaps the chain head for all
 * later calls. Each method returns early when PatchProxy reports the call as supported.
 */
package com.bytedance.bdp.appbase.cpapi.impl

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.module.AppBaseCpApiModule
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiPreHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeResult
import com.bytedance.bdp.appbase.cpapi.impl.common.helper.CpApiMonitorHelper
import com.bytedance.bdp.appbase.cpapi.impl.common.prehandler.ApiPermissionPreHandler
import com.bytedance.bdp.appbase.cpapi.impl.common.prehandler.AppPermissionPreHandler
import com.bytedance.bdp.appbase.cpapi.impl.common.prehandler.ForeBackgroundPreHandler
import com.bytedance.bdp.appbase.cpapi.impl.common.prehandler.LoginStatusPreHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CpApiRuntime(private val context: BdpAppContext) : IApiRuntime {

    override fun getAppContext(): BdpAppContext {
        return context;
    }

    override val isDestroyed: Boolean
        get() = false

    private val TAG = "CpApiRuntime"
    /**
     * Each handler receives the next one as its second argument, in this order: API permission,
     * fore/background, login status, app permission, then null.
     */
    private val mInternalApiPreHandler: AbsApiPreHandler = ApiPermissionPreHandler(
            this, ForeBackgroundPreHandler(
    this, LoginStatusPreHandler(
            this, AppPermissionPreHandler(this, null)
    )))

    /**
     * Chain head read on every invocation; it starts as the built-in chain.
     */
    private var mApiPreHandler: AbsApiPreHandler = mInternalApiPreHandler

    fun setCustomizeApiPreHandler(apiPreHandlerArray: Array<AbsApiPreHandler>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(apiPreHandlerArray), this, changeQuickRedirect, false, 12286).isSupported) {
            return
        }
        // Example: for [A, B], A becomes the head and B is passed to A.addApiPreHandlerAtLast. The
        // built-in chain is then added to A the same way.
        var customizeApiPreHandler: AbsApiPreHandler? = null
        apiPreHandlerArray?.forEach {
            if (customizeApiPreHandler == null) {
                customizeApiPreHandler = it
            } else {
                customizeApiPreHandler.addApiPreHandlerAtLast(it)
            }
        }
        customizeApiPreHandler?.addApiPreHandlerAtLast(mInternalApiPreHandler)
        // A null or empty array falls back to the built-in chain alone and discards any earlier
        // custom chain.
        mApiPreHandler = customizeApiPreHandler ?: mInternalApiPreHandler
    }

    override fun handleApiInvoke(apiInvokeInfo: ApiInvokeInfo): ApiInvokeResult {
        val proxyResult = PatchProxy.proxy(arrayOf<Any?>(apiInvokeInfo), this, changeQuickRedirect, false, 12287)
        if (proxyResult.isSupported) {
            return proxyResult.result as ApiInvokeResult
        }
        // 在所有模块中获取第一个处理该API的ApiHandler
        var apiHandler: AbsApiHandler? = null
        // The first non-null handler wins, and later modules are not queried.
        for (module in context.getRegisteredAppBaseModules()) {
            if (module is AppBaseCpApiModule) {
                apiHandler = module.getApiHandlerFetcher().fetchApiHandler(this, apiInvokeInfo)
                if (apiHandler != null) {
                    break
                }
            }
        }
        if (apiHandler != null) {
            // Failed callbacks of APIs not marked syncCall are monitored through a listener set on
            // the invoke info.
            if (apiHandler.getApiInfoEntity().syncCall.not()) {
                // 非同步调用API的监控统一记在这里
                apiInvokeInfo.setAsyncApiCallbackListener(object : ApiInvokeInfo.AsyncApiCallbackListener {

                    override fun onAsyncApiCallback(data: ApiCallbackData) {
                        if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 12285).isSupported) {
                            return
                        }
                        if (data.isFail) {
                            CpApiMonitorHelper.monitorInvokeApiFailed(context, apiInvokeInfo.getApiName(), data.toString())
                        }
                    }

                })
            }
            return try {
                val apiInvokeResult = handleApiInvoke(apiHandler, apiInvokeInfo)
                // Failure is checked only on handled results whose synchronous callback data is
                // present and marked fail.
                if (apiInvokeResult.isHandle) {
                    val apiCallbackData = apiInvokeResult.syncApiCallbackData
                    if ((apiCallbackData?.isFail) == true) {
                        CpApiMonitorHelper.monitorInvokeApiFailed(context, apiInvokeInfo.getApiName(), apiCallbackData.toString())
                    }
                }
                apiInvokeResult
            } catch (e: Throwable) {
                CpApiMonitorHelper.reportApiException(context, apiInvokeInfo.getApiName(), e)
                ApiInvokeResult(true, apiHandler.buildNativeException(e))
            }
        } else {
            // No module offered a handler, which includes the case where no AppBaseCpApiModule is
            // registered.
            return ApiInvokeResult.NOT_HANDLE
        }
    }

    /**
     * 1. 收到事件
     * 2. 事件的handle-前置handle
     */
    private fun handleApiInvoke(handler: AbsApiHandler, info: ApiInvokeInfo): ApiInvokeResult {
        val proxyResult = PatchProxy.proxy(arrayOf<Any?>(handler, info), this, changeQuickRedirect, false, 12288)
        if (proxyResult.isSupported) {
            return proxyResult.result as ApiInvokeResult
        }
        BdpLogger.i(TAG, "handleApiInvoke apiName:", info.getApiName())
        // The info is stored before pre-handling so that it is set whichever path runs.
        handler.setApiInvokeInfo(info)
        val preResult = mApiPreHandler.triggerPreHandleApi(info, handler)
        // A non-null pre-handler result ends the call, and handler.handleApiInvoke is then never
        // run.
        if (preResult != null) {
            BdpLogger.i(TAG, "preHandled apiName:", info.getApiName())
            return preResult
        }

        return handler.handleApiInvoke(info)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
