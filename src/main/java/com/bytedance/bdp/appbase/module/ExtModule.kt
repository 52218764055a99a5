/*
 * Provides the Ext module's context-service fetcher and class preloading. getContextServiceFetcher
 * reads a private property that lazily creates one ExtContextServiceFetcher per module instance.
 * preloadClass calls that class's static preload hook. Each member first calls PatchProxy.proxy
 * with its own constant. When the result is supported, the member returns its value or exits
 * instead of running its body.
 */
package com.bytedance.bdp.appbase.module

import com.bytedance.bdp.appbase.context.module.AppBaseModule
import com.bytedance.bdp.appbase.context.service.apt.ext.fetcher.ExtContextServiceFetcher
import com.bytedance.bdp.appbase.context.service.base.AbsContextServiceFetcher
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * <p/>
 * 提供Ext API相关能力的Module
 */
class ExtModule : AppBaseModule() {

    /**
     * Built on first read under a lock, so every caller of this module instance gets the same
     * ExtContextServiceFetcher.
     */
    private val mContextServiceFetcherDelegate =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ExtContextServiceFetcher() }
    private val mContextServiceFetcher: ExtContextServiceFetcher
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                12679
            )
            return (if (result.isSupported) result.result else mContextServiceFetcherDelegate.value) as ExtContextServiceFetcher
        }

    override fun getContextServiceFetcher(): AbsContextServiceFetcher {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            12680
        )
        if (result.isSupported) {
            return result.result as AbsContextServiceFetcher
        }
        // Falls through to the property above, which can itself return a proxy-supplied object
        // instead of the lazy one.
        return mContextServiceFetcher as AbsContextServiceFetcher
    }

    override fun preloadClass() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                12681
            ).isSupported
        ) {
            return
        }
        ExtContextServiceFetcher.preloadClass()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
