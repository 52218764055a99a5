package com.tt.miniapp.view.webcore.webclient

import android.webkit.WebView

/**
 * One source of a web view's resources: it answers the URLs it serves and returns null for the
 * rest, which go on to the next interceptor.
 */
interface BaseWebInterceptor {
    fun handleRequest(view: WebView, urlString: String): InterceptorResult?
}
