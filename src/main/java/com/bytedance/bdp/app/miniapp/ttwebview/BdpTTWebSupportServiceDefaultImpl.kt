/*
 * Fallback implementation for when the TTWebView kernel is absent: queries report no support, the
 * version is an empty string, v8pipe handles are null and hot reload does nothing. Three methods
 * first call PatchProxy.proxy with changeQuickRedirect and their own id, and use the patched
 * outcome when it isSupported. Otherwise tryDownloadKernel fails the listener at once with code
 * -404.
 */
package com.bytedance.bdp.app.miniapp.ttwebview

import android.webkit.WebView
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class BdpTTWebSupportServiceDefaultImpl : BdpTTWebSupportService {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    override fun isFeatureSupport(feature: Int): Boolean {
        return false
    }

    override fun getLoadSoVersionCode(): String {
        return ""
    }

    override fun getV8pipeInterfaces(): LongArray? {
        return null
    }

    override fun tryDownloadKernel(
        autoLoad: Boolean,
        listener: IBdpTTWebLoadListener,
        processName: String
    ) {
        // The Boolean autoLoad is packed as a Byte, 1 or 0, into the proxy argument array.
        val result = PatchProxy.proxy(
            arrayOf<Any>((if (autoLoad) 1 else 0).toByte(), listener, processName),
            this,
            changeQuickRedirect,
            false,
            10316
        )
        if (result.isSupported) {
            return
        }
        // The listener is told synchronously on the calling thread, so callers must be ready for
        // onFail before tryDownloadKernel returns.
        listener.onFail(-404, "TTWebView not support")
    }

    override fun isTTWebView(): Boolean {
        return false
    }

    override fun getFailInfo(): String {
        return "TTWebView not support"
    }

    override fun isTTWebView(webview: WebView): Boolean {
        val result = PatchProxy.proxy(
            arrayOf<Any>(webview),
            this,
            changeQuickRedirect,
            false,
            10317
        )
        // Unless patched, a WebView is never reported as a TTWebView here.
        return if (result.isSupported) result.result as Boolean else false
    }

    override fun executeHotReload() {
    }

    override fun createTTWebViewExtension(webview: WebView): IBdpTTWebViewExtension? {
        val result = PatchProxy.proxy(
            arrayOf<Any>(webview),
            this,
            changeQuickRedirect,
            false,
            10318
        )
        // Unless patched, callers get no extension and must handle null.
        return if (result.isSupported) result.result as IBdpTTWebViewExtension? else null
    }
}
