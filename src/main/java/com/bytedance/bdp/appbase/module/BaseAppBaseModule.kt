/*
 * Plugs the base context services into AppBaseModule: preloadClass loads the
 * BaseContextServiceFetcher class ahead of use, and getContextServiceFetcher returns a single
 * shared fetcher through the private getter. Each method first consults PatchProxy under its own
 * id and returns the proxy's result when isSupported is true.
 */
package com.bytedance.bdp.appbase.module

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.module.AppBaseModule
import com.bytedance.bdp.appbase.context.service.apt.base.fetcher.BaseContextServiceFetcher
import com.bytedance.bdp.appbase.context.service.base.AbsContextServiceFetcher
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class BaseAppBaseModule : AppBaseModule() {
    override fun preloadClass() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 12661).isSupported) {
            return
        }
        BaseContextServiceFetcher.preloadClass()
    }

    /**
     * Created on first read and reused afterward; the synchronized lock means parallel first reads
     * still yield one instance.
     */
    private val mContextServiceFetcherLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BaseContextServiceFetcher() }
    
    private fun getMContextServiceFetcher() = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 12658).run { if (isSupported) result else  mContextServiceFetcherLazy } as BaseContextServiceFetcher

    /**
     * The cast also covers a proxy-supplied result, so that result must be an
     * AbsContextServiceFetcher.
     */
    override fun getContextServiceFetcher(): AbsContextServiceFetcher =  PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 12660).run { if (isSupported) result else getMContextServiceFetcher() } as AbsContextServiceFetcher

    override fun onAttachedToContext(context: BdpAppContext) {
        if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 12659).isSupported) {
            return
        }
    }
    
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
