// Stand-in for the TT WebView SDK's per-view extension (outside SDK), over Android's WebView: the
// system WebView reports no page timings, so the first contentful paint is taken as the first
// visual state after a page commits (WebView.postVisualStateCallback).
package com.bytedance.lynx.webview.extension;

import android.webkit.WebView;
import com.bytedance.lynx.webview.glue.IWebViewExtension;

public class TTWebViewExtension {
    private final WebView webView;

    public TTWebViewExtension(WebView webView) {
        this.webView = webView;
    }

    public void setPerformanceTimingListener(final IWebViewExtension.PerformanceTimingListener listener) {
        webView.postVisualStateCallback(0, new WebView.VisualStateCallback() {
            @Override
            public void onComplete(long requestId) {
                listener.onFirstContentfulPaint();
            }
        });
    }
}
