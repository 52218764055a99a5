/*
 * Supplies an auth context-service fetcher to the module system: preloadClass loads the
 * AuthContextServiceFetcher class ahead of use, and getContextServiceFetcher returns one lazily
 * built fetcher through the private getter. Every method first asks PatchProxy under its own id,
 * and if the proxy reports support, its result replaces the local body.
 */
package com.bytedance.bdp.appbase.module

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.module.AppBaseModule
import com.bytedance.bdp.appbase.context.service.apt.auth.fetcher.AuthContextServiceFetcher
import com.bytedance.bdp.appbase.context.service.base.AbsContextServiceFetcher
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class AuthModule : AppBaseModule() {
    override fun preloadClass() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 12656).isSupported) {
            return
        }
        AuthContextServiceFetcher.preloadClass()
    }

    /**
     * Built once on first access; SYNCHRONIZED keeps concurrent first callers from creating two
     * fetchers.
     */
    private val mContextServiceFetcherLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AuthContextServiceFetcher() }
    
    private fun getMContextServiceFetcher() = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 12653).run { if (isSupported) result else  mContextServiceFetcherLazy } as AuthContextServiceFetcher

    override fun getContextServiceFetcher(): AbsContextServiceFetcher =  PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 12655).run { if (isSupported) result else getMContextServiceFetcher() } as AbsContextServiceFetcher

    /**
     * Attaching to a context does nothing here beyond the proxy check.
     */
    override fun onAttachedToContext(context: BdpAppContext) {
        if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 12654).isSupported) {
            return
        }
    }
    
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
