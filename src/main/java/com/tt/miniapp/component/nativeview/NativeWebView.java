/*
 * The frame holds one BaseWebView that fills it. URLs reach the web view by two paths: updateView
 * for the page's "src", and shouldOverrideUrlLoading for navigations inside the page. Both ask the
 * same domain interceptor, and a blocked URL is logged and replaced by about:blank in the same web
 * view. The src field remembers the last requested URL, so updates repeating it do nothing.
 * removeView destroys the web view, so the component cannot be used after it.
 */
package com.tt.miniapp.component.nativeview;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebViewExtension;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.tt.miniapp.WebViewManager;
import com.tt.miniapp.component.nativeview.webview.WebViewDomainInterceptor;
import com.tt.miniapp.view.webcore.AbsoluteLayout;
import com.tt.miniapp.view.webcore.BaseWebView;

/**
 * The web-view component's view: a web view that loads the page's "src", checks every main-frame
 * URL against the app's domains (WebViewDomainInterceptor) and goes back in its own history on a
 * back press.
 */
public class NativeWebView extends FrameLayout {
    private static final String TAG = "tma_NativeWebView";
    /**
     * The page loaded in place of a blocked URL, also exposed through getUnsafePageUrl.
     */
    private static final String UNSAFE_PAGE_URL = "about:blank";

    private final int componentId;
    private final AbsoluteLayout container;
    final WebViewManager.IRender mRender;
    private final BdpAppContext appContext;
    private final BaseWebView webView;
    private final WebViewDomainInterceptor domainInterceptor;
    private String src;

    public NativeWebView(Context context, int componentId, AbsoluteLayout container, WebViewManager.IRender render,
            BdpAppContext appContext) {
        super(context);
        this.componentId = componentId;
        this.container = container;
        this.mRender = render;
        this.appContext = appContext;
        webView = new BaseWebView(context);
        domainInterceptor = new WebViewDomainInterceptor(appContext, webView,
                (invalidateUrl, errorType, replace) -> {
                    BdpLogger.e(TAG, "blocked", invalidateUrl, errorType);
                    webView.loadUrl(UNSAFE_PAGE_URL);
                });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A true result cancels the navigation in the web view; false lets it load.
                return domainInterceptor.interceptUrl(url, false);
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static String getUnsafePageUrl() {
        return UNSAFE_PAGE_URL;
    }

    public int getComponentId() {
        return componentId;
    }

    public WebView getWebView() {
        return webView;
    }

    public IBdpTTWebViewExtension getBdpTTWebViewExtension() {
        return webView.getBdpTTWebViewExtension();
    }

    public BdpAppContext getMiniAppContext() {
        return appContext;
    }

    /**
     * Insertion goes through the same path as updates, so the first "src" is checked like any
     * later one.
     */
    public void addView(ParamsProvider properties) {
        updateView(properties);
    }

    /** Loads "src" when it differs from the page shown and passes the domain check. */
    public void updateView(ParamsProvider properties) {
        String url = properties.optString("src", null);
        if (url == null || url.isEmpty() || url.equals(src)) {
            return;
        }
        // src is stored before the domain check, so a blocked URL is remembered too, and sending
        // the same URL again is neither rechecked nor loaded.
        src = url;
        if (!domainInterceptor.interceptUrl(url, false)) {
            webView.loadUrl(url);
        }
    }

    public boolean onBackPressed() {
        // The back press is consumed only while the web view has history; false leaves it to the
        // caller.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void removeView() {
        // Loading is stopped before destroy; after destroy, getWebView still returns the destroyed
        // instance.
        webView.stopLoading();
        webView.destroy();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
