/*
 * Supplies the mini program CP API module's handler fetcher, its context-service fetcher and class
 * preloading. It follows the same pattern as the common module, but uses ApiHandlerDispatcher for
 * API handlers and MiniprogramContextServiceFetcher for context services. Both getters read
 * private properties backed by synchronized lazy delegates, so each module instance creates at
 * most one of each on first use. Every member first calls PatchProxy.proxy with its own constant,
 * and a supported result is returned in place of the normal body or stops it.
 */
package com.bytedance.bdp.appbase.module

import com.bytedance.bdp.api.handler.dispatch.ApiHandlerDispatcher
import com.bytedance.bdp.appbase.context.module.AppBaseCpApiModule
import com.bytedance.bdp.appbase.context.service.apt.miniprogram.fetcher.MiniprogramContextServiceFetcher
import com.bytedance.bdp.appbase.context.service.base.AbsContextServiceFetcher
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiHandlerFetcher
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * <p/>
 * 小程序CpApi Module，该Module提供CPApi（小程序）处理
 */
class MiniProgramCpApiModule : AppBaseCpApiModule() {

    /**
     * Built once under a lock on first read. getApiHandlerFetcher hands this dispatcher out cast
     * to IApiHandlerFetcher.
     */
    private val mApiHandlerFetcherDelegate =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ApiHandlerDispatcher() }
    private val mApiHandlerFetcher: ApiHandlerDispatcher
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                12684
            )
            // The proxy value is used only for this read and is not stored, so the next read calls
            // the proxy again.
            return (if (result.isSupported) result.result else mApiHandlerFetcherDelegate.value) as ApiHandlerDispatcher
        }

    private val mContextServiceFetcherDelegate =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MiniprogramContextServiceFetcher() }
    private val mContextServiceFetcher: MiniprogramContextServiceFetcher
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                12686
            )
            // Same rule as the handler property: a supported proxy value is returned without
            // touching the lazy delegate.
            return (if (result.isSupported) result.result else mContextServiceFetcherDelegate.value) as MiniprogramContextServiceFetcher
        }

    override fun getApiHandlerFetcher(): IApiHandlerFetcher {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            12685
        )
        if (result.isSupported) {
            return result.result as IApiHandlerFetcher
        }
        return mApiHandlerFetcher as IApiHandlerFetcher
    }

    override fun getContextServiceFetcher(): AbsContextServiceFetcher {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            12687
        )
        if (result.isSupported) {
            return result.result as AbsContextServiceFetcher
        }
        return mContextServiceFetcher as AbsContextServiceFetcher
    }

    /**
     * Preloads the handler classes.
     */
    override fun preloadClass() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                12688
            ).isSupported
        ) {
            return
        }
        // Context-service classes are preloaded first, then the dispatcher's handler classes. A
        // supported proxy result skips both.
        MiniprogramContextServiceFetcher.preloadClass()
        ApiHandlerDispatcher.preloadHandlerClasses()
    }

    companion object {
        /**
         * Every PatchProxy call in this class reads this field. Nothing in this class assigns it,
         * so it stays null unless set from outside.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
