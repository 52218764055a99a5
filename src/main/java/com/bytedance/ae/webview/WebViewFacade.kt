/*
 * A singleton that passes listener setup, per-name configuration and WebView creation on to a
 * WebViewImpl built by init. Until init runs, setListener and configure do nothing and
 * createWebView returns null. The chaining methods return the singleton, not the delegate, so
 * chained calls keep going through this guard.
 */
package com.bytedance.ae.webview

import android.content.Context
import android.webkit.WebView
import com.bytedance.ae.webview.api.WebViewListener
import com.bytedance.ae.webview.api.WebViewProvider
import com.bytedance.ae.webview.impl.WebViewImpl
import com.bytedance.ae.webview.model.PreCreateInfo

object WebViewFacade : WebViewProvider {

    private var provider: WebViewProvider? = null

    fun init(context: Context?): WebViewProvider {
        // Only the first init builds the delegate; later calls keep it and ignore their context.
        if (provider == null) {
            provider = WebViewImpl(context)
        }
        return this
    }

    override fun setListener(listener: WebViewListener?): WebViewProvider {
        provider?.setListener(listener)
        return this
    }

    override fun createWebView(context: Context?, name: String?): WebView? {
        return provider?.createWebView(context, name)
    }

    override fun configure(name: String?, info: PreCreateInfo?): WebViewProvider {
        provider?.configure(name, info)
        return this
    }
}
