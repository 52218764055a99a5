/*
 * Combines several WebViewClientHandler instances into one. The list is filled once in init, with
 * ForestWebViewClientHandler ahead of HybridMonitorWebViewClientHandler, and every callback walks
 * it in that order. Page and error events reach each handler in turn. Request interception stops
 * at the first handler that returns a response, so list order decides which handler can serve a
 * request.
 */
package io.flutter.plugins.webviewflutter.offline

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import io.flutter.plugins.webviewflutter.monitor.HybridMonitorWebViewClientHandler

class CommonWebViewClientHandler : WebViewClientHandler {


    /**
     * Only init writes to this list. No method here adds or removes entries after construction.
     */
    private val handlers: MutableList<WebViewClientHandler> = mutableListOf()

    init {
        // Because it comes first, this handler gets each event first and is asked first to
        // intercept requests.
        handlers.add(ForestWebViewClientHandler())
        handlers.add(HybridMonitorWebViewClientHandler())
     }

    override fun onPageFinished(view: WebView?, url: String?) {
        for (handler in handlers) {
            handler.onPageFinished(view, url)
        }
     }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        var response: WebResourceResponse? = null
        for (handler in handlers) {
            // If the first handler returns a response, that response is returned and the second
            // handler is never asked. If every handler returns null, null comes back and the
            // WebView loads the request itself.
            response = handler.shouldInterceptRequest(view, request)
            if (response != null) {
                break
            }
        }
        return response
     }
    /**
     * This URL-only overload follows the same first-non-null rule as the request overload above.
     */
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        var response: WebResourceResponse? = null
        for (handler in handlers) {
            response = handler.shouldInterceptRequest(view, url)
            if (response != null) {
                break
            }
        }
        return response
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // Every handler in the list receives the same arguments, in list order, with no early
        // exit.
        for (handler in handlers) {
            handler.onPageStarted(view, url, favicon)
        }
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        for (handler in handlers) {
            handler.onReceivedHttpError(view, request, errorResponse)
        }
    }

    override fun onReceivedError(webView: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        for (handler in handlers) {
            handler.onReceivedError(webView, errorCode, description, failingUrl)
        }
     }
}
