// Stand-in for the TT WebView SDK's per-view extension (outside SDK), over Android's WebView: the
// system WebView reports no page timings, so the first contentful paint is taken as the first
// visual state after a page commits (WebView.postVisualStateCallback). The kernel-only abilities
// (plugins, render features, blank detection, touch hit tests, layer scrolls) are absent.
package com.bytedance.lynx.webview.extension;

import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import com.bytedance.lynx.webview.glue.IWebViewExtension;
import com.bytedance.lynx.webview.glue.TTWebViewPluginFactory;

import org.json.JSONObject;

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

    /** Told the outcome of a blank-page check. */
    public interface a_2 {
        /** result is null when the check failed. */
        void a(a_3 result);

        /** a blank, b the detection ran, c pure colour, d that colour (ARGB), f colour counts. */
        class a_3 {
            public boolean a;
            public boolean b;
            public boolean c;
            public int d;
            public String f;
        }
    }

    /** The page loading status code; 0 as the system WebView gives none. */
    public long getLoadingStatusCode() {
        return 0L;
    }

    /** The page timings as JSON; the system WebView gives none. */
    public String getPerformanceTiming() {
        return "{}";
    }

    public void addPluginFactory(TTWebViewPluginFactory factory) {
    }

    public boolean enableFeature(String feature, boolean enable) {
        return false;
    }

    public boolean isTTRenderEnabled(String feature) {
        return false;
    }

    public void setPlatformViewLayersScrollListener(IWebViewExtension.PlatformViewLayersScrollListener listener) {
    }

    public void setTouchHitTestListener(String[] whitelist, ValueCallback<JSONObject> callback) {
    }

    /** Blank detection needs the kernel, so the check fails at once. */
    public void blankDetectAsync(a_2 callback, Integer detectType) {
        callback.a(null);
    }

    public void registerPlatformView(View view, int viewId) {
    }
}
