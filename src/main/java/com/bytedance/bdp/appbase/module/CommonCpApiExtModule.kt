/*
 * Supplies two lazily built collaborators to the cp API module layer: a
 * CpapiextContextServiceFetcher for context services and a NavigateToMiniProgramFetcher for API
 * handlers. preloadClass loads both ahead of first use, and each public getter goes through a
 * private getter that reads its lazy field. Every method first checks PatchProxy under its own id,
 * and a supported result is returned instead of the local one.
 */
package com.bytedance.bdp.appbase.module

import com.bytedance.bdp.api.approute.handler.NavigateToMiniProgramFetcher
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.module.AppBaseCpApiModule
import com.bytedance.bdp.appbase.context.service.apt.cpapiext.fetcher.CpapiextContextServiceFetcher
import com.bytedance.bdp.appbase.context.service.base.AbsContextServiceFetcher
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiHandlerFetcher
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CommonCpApiExtModule : AppBaseCpApiModule() {
    override fun preloadClass() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 12668).isSupported) {
            return
        }
        CpapiextContextServiceFetcher.preloadClass()
        NavigateToMiniProgramFetcher.loadHandlerClass()
    }

    /**
     * Each lazy field is created once on first read; SYNCHRONIZED stops concurrent first reads
     * from building two instances.
     */
    private val mApiHandlerFetcherLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NavigateToMiniProgramFetcher() }

    private val mContextServiceFetcherLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CpapiextContextServiceFetcher() }

    private fun getMApiHandlerFetcher() = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 12666).run { if (isSupported) result else  mApiHandlerFetcherLazy } as NavigateToMiniProgramFetcher
    
    private fun getMContextServiceFetcher() = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 12669).run { if (isSupported) result else  mContextServiceFetcherLazy } as CpapiextContextServiceFetcher

    /**
     * Exposes the navigate fetcher typed only as IApiHandlerFetcher; a proxy result must also
     * satisfy that cast.
     */
    override fun getApiHandlerFetcher(): IApiHandlerFetcher =  PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 12664).run { if (isSupported) result else getMApiHandlerFetcher() } as IApiHandlerFetcher

    override fun getContextServiceFetcher(): AbsContextServiceFetcher =  PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 12667).run { if (isSupported) result else getMContextServiceFetcher() } as AbsContextServiceFetcher

    /**
     * Attaching to a context does nothing here beyond the proxy check.
     */
    override fun onAttachedToContext(context: BdpAppContext) {
        if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 12665).isSupported) {
            return
        }
    }
    
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
