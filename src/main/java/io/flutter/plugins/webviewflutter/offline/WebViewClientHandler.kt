package io.flutter.plugins.webviewflutter.offline

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

/**
 * One participant in a web view's client callbacks (offline resources, monitoring). Each callback
 * does nothing by default; an interception returning null lets the request load normally.
 */
interface WebViewClientHandler {
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}

    fun onPageFinished(view: WebView?, url: String?) {}

    fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? = null

    fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? = null

    fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {}

    fun onReceivedError(webView: WebView?, errorCode: Int, description: String?, failingUrl: String?) {}
}
