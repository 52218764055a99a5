/*
 * Serves WebView requests from ForestManager.syncOffline, but only while
 * OfflineServiceManager.globalEnable is true. Otherwise, and for a null request, it returns null
 * so the request is not intercepted.
 */
package io.flutter.plugins.webviewflutter.offline

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

class ForestWebViewClientHandler : WebViewClientHandler {
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        if (!OfflineServiceManager.globalEnable || request == null) {
            return null
        }
        return ForestManager.syncOffline(request.url.toString())
     }

    /**
     * A null url is passed through here, and syncOffline returns null for it.
     */
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        if (!OfflineServiceManager.globalEnable) {
            return null
        }
        return ForestManager.syncOffline(url)
    }
}
