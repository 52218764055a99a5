/*
 * Provides the CpApiService runtime. It creates one CpApiRuntime for this service on the first
 * request and returns that same instance afterwards. getApiRuntime delegates to getMApiRuntime,
 * which reads the lazy value. Each step returns a PatchProxy result instead when PatchProxy
 * reports support.
 */
package com.bytedance.bdp.appbase.cpapi.impl

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.cpapi.contextservice.CpApiService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

internal open class CpApiServiceImpl(context: BdpAppContext) : CpApiService(context) {
    /**
     * Kotlin lazy runs this block once and is synchronized by default, so concurrent first calls
     * share one runtime.
     */
    private val mApiRuntimeDelegate = lazy {
        val proxyResult = PatchProxy.proxy(
                emptyArray<Any?>(),
                this,
                changeQuickRedirect,
                false,
                12289
            )
        if (proxyResult.isSupported) proxyResult.result as CpApiRuntime else CpApiRuntime(context)
    }

    override fun getApiRuntime(): CpApiRuntime? {
        val proxyResult = PatchProxy.proxy(
                emptyArray<Any?>(),
                this,
                changeQuickRedirect,
                false,
                12291
            )
        if (proxyResult.isSupported) return proxyResult.result as CpApiRuntime? else return getMApiRuntime()
    }


    override fun onDestroy() {
    }

    private fun getMApiRuntime(): CpApiRuntime? {
        val proxyResult = PatchProxy.proxy(
                emptyArray<Any?>(),
                this,
                changeQuickRedirect,
                false,
                12290
            )
        // Reading value here triggers creation on the first call.
        return (if (proxyResult.isSupported) proxyResult.result else mApiRuntimeDelegate.value) as CpApiRuntime?
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
