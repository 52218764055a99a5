/*
 * Singleton facade that implements BdpTTWebSupportService by forwarding each call to the
 * implementation BdpManager returns for that service. Every method first calls PatchProxy.proxy
 * with changeQuickRedirect, its arguments and its own id. When the result isSupported, the patched
 * value is returned, or a Unit method simply ends. Otherwise the delegate is called with the same
 * arguments, so callers can use TTWebShortCut directly instead of looking up the service each
 * time.
 */
package com.bytedance.bdp.app.miniapp.ttwebview

import android.webkit.WebView
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object TTWebShortCut : BdpTTWebSupportService {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null


    /**
     * Looked up once, when the object is first initialised, and kept from then on. If getService
     * returns null, the non-null cast throws during that initialisation.
     */
    private val delegate =
        BdpManager.getInst().getService(BdpTTWebSupportService::class.java) as BdpTTWebSupportService


    override fun isFeatureSupport(feature: Int): Boolean {
        // The feature Int is boxed into the argument array. A patched result must be a Boolean, or
        // the cast throws.
        val patchProxyResult = PatchProxy.proxy(arrayOf(feature), this, changeQuickRedirect, false, 10327)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as Boolean
        } else delegate.isFeatureSupport(feature)
    }

    override fun tryDownloadKernel(autoLoad: Boolean, listener: IBdpTTWebLoadListener, processName: String) {
        // autoLoad is encoded as Byte 1 or 0, the same encoding the default implementation uses.
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>((if (autoLoad) 1 else 0).toByte(), listener, processName), this, changeQuickRedirect, false, 10323)
        if (patchProxyResult.isSupported) {
            return
        }
        // Listener callbacks come from the delegate. For example, the default implementation calls
        // onFail(-404, "TTWebView not support") right away.
        delegate.tryDownloadKernel(autoLoad, listener, processName)
    }

    override fun isTTWebView(): Boolean {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 10322)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as Boolean
        } else delegate.isTTWebView()
    }

    override fun getFailInfo(): String {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 10325)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as String
        } else delegate.getFailInfo()
    }

    override fun isTTWebView(webview: WebView): Boolean {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(webview), this, changeQuickRedirect, false, 10326)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        return delegate.isTTWebView(webview)
    }

    override fun createTTWebViewExtension(webview: WebView): IBdpTTWebViewExtension? {
        val patchProxyResult = PatchProxy.proxy(arrayOf(webview), this, changeQuickRedirect, false, 10328)
        return if (patchProxyResult.isSupported) {
            // Null is a valid outcome from either path, so callers must handle a missing
            // extension.
            patchProxyResult.result as IBdpTTWebViewExtension?
        } else delegate.createTTWebViewExtension(webview)
    }

    override fun executeHotReload() {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 10329)
        if (patchProxyResult.isSupported) {
            return
        }
        delegate.executeHotReload()
    }

    override fun getLoadSoVersionCode(): String {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 10330)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as String
        } else delegate.getLoadSoVersionCode()
    }

    override fun getV8pipeInterfaces(): LongArray? {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 10324)
        return if (patchProxyResult.isSupported) {
            // Per the service contract, null means the kernel offers no v8pipe interfaces.
            patchProxyResult.result as LongArray?
        } else delegate.getV8pipeInterfaces()
    }
}
