/*
 * Hook for configuring a WebView, called with the view and an integer window count.
 */
package io.flutter.plugins.webviewflutter;

import android.webkit.WebView;

public interface FlutterWebViewIniter {
    void initWebView(WebView webView,int windowCount);
}
