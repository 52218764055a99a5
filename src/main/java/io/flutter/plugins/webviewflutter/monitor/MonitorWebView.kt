/*
 * Reports a WebView's own lifecycle and navigation to m_2.a(): construction, attaching to a
 * window, each loadUrl, reload, goBack and destroy. In every override the report comes before the
 * WebView's own method runs.
 */
package io.flutter.plugins.webviewflutter.monitor

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.bytedance.android.monitorV2.webview.m_2

open class MonitorWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): WebView(context, attrs) {
    init {
        m_2.a().g(this)
    }

    override fun destroy() {
        // The report runs while the view has not yet been destroyed.
        m_2.a().a(this)
        super.destroy()
    }

    override fun goBack() {
        m_2.a().e(this)
        super.goBack()
    }

    override fun onAttachedToWindow() {
        m_2.a().i(this)
        super.onAttachedToWindow()
    }

    override fun reload() {
        m_2.a().c(this)
        super.reload()
    }

    override fun loadUrl(url: String) {
        m_2.a().e(this, url)
        super.loadUrl(url)
    }

    /**
     * Both loadUrl overloads report only the view and URL. The extra headers go to the WebView but
     * are not reported.
     */
    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        m_2.a().e(this, url)
        super.loadUrl(url, additionalHttpHeaders)
    }
}
