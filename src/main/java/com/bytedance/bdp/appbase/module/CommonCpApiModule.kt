/*
 * Supplies the common CP API module's API handler fetcher, its context-service fetcher and class
 * preloading. Each method and private property first calls PatchProxy.proxy with its own constant.
 * When the returned result reports isSupported, the member returns that result's value, or simply
 * exits, and skips its own body. Otherwise getApiHandlerFetcher and getContextServiceFetcher read
 * private properties whose lazy delegates create one ApiHandlerFetcher and one
 * CpapiContextServiceFetcher per module instance on first use. preloadClass calls the static
 * preload hooks of those same two fetcher classes, so their classes can be loaded before any
 * instance is built.
 */
package com.bytedance.bdp.appbase.module

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.module.AppBaseCpApiModule
import com.bytedance.bdp.appbase.context.service.apt.cpapi.fetcher.CpapiContextServiceFetcher
import com.bytedance.bdp.appbase.context.service.base.AbsContextServiceFetcher
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiHandlerFetcher
import com.bytedance.bdp.cpapi.fetcher.ApiHandlerFetcher
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * <p/>
 * 公用的CpApi Module，该Module提供CPApi处理
 */
class CommonCpApiModule : AppBaseCpApiModule() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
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
                12677
            ).isSupported
        ) {
            return
        }
        // Context-service classes are preloaded first, then the handler classes. A supported proxy
        // result skips both.
        CpapiContextServiceFetcher.preloadClass()
        ApiHandlerFetcher.preloadHandlerClasses()
    }

    override fun getApiHandlerFetcher(): IApiHandlerFetcher {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            12672
        )
        if (result.isSupported) {
            return result.result as IApiHandlerFetcher
        }
        return mApiHandlerFetcher as IApiHandlerFetcher
    }

    /**
     * SYNCHRONIZED means concurrent first reads build only one ApiHandlerFetcher, and later reads
     * return that same instance.
     */
    private val mApiHandlerFetcherDelegate =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ApiHandlerFetcher() }
    private val mApiHandlerFetcher: ApiHandlerFetcher
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                12673
            )
            // A supported proxy value replaces the lazy instance for this read only and is not
            // stored. If that branch is always taken, the delegate is never built.
            return (if (result.isSupported) result.result else mApiHandlerFetcherDelegate.value) as ApiHandlerFetcher
        }

    override fun getContextServiceFetcher(): AbsContextServiceFetcher {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            12676
        )
        if (result.isSupported) {
            return result.result as AbsContextServiceFetcher
        }
        return mContextServiceFetcher as AbsContextServiceFetcher
    }

    override fun onAttachedToContext(context: BdpAppContext) {
        if (PatchProxy.proxy(
                arrayOf<Any>(context),
                this,
                changeQuickRedirect,
                false,
                12674
            ).isSupported
        ) {
            return
        }
    }

    private val mContextServiceFetcherDelegate =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CpapiContextServiceFetcher() }
    private val mContextServiceFetcher: CpapiContextServiceFetcher
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                12675
            )
            return (if (result.isSupported) result.result else mContextServiceFetcherDelegate.value) as CpapiContextServiceFetcher
        }
}
