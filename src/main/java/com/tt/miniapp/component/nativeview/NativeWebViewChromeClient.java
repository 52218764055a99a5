/*
 * Chrome client for a NativeWebView that turns WebView events into changes to that view's state.
 * It drives the progress bar and the page's back button from load progress, chooses the title bar
 * text, enters and leaves landscape full screen for custom views, and hands file chooser requests
 * to the view's BdpFileChooseHandler. It reads and writes NativeWebView fields directly
 * (mProgressBarView, mRender, mHelper). mHelper is created lazily in onShowCustomView and reused
 * by onHideCustomView.
 */
package com.tt.miniapp.component.nativeview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.media.BdpFileChooseHandler;
import com.bytedance.bdp.appbase.titlebar.BdpTitleBar;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.util.VideoFullScreenHelper;

public class NativeWebViewChromeClient extends WebChromeClient {
    protected static final String TAG = "tma_NativeWebViewChromeClient";
    public static ChangeQuickRedirect changeQuickRedirect;
    BdpAppContext bdpAppContext;
    NativeWebView nativeWebView;

    @Override
    public void onHideCustomView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70942).isSupported) {
            return;
        }
        BdpLogger.d(TAG, "onHideCustomView ");
        super.onHideCustomView();
        // mHelper exists only after a custom view has been shown, so hiding without an earlier
        // show does nothing beyond the superclass call.
        if (this.nativeWebView.mHelper == null) {
            return;
        }
        if (this.nativeWebView.mRender != null) {
            this.nativeWebView.mHelper.exitFullScreen(this.nativeWebView.mRender.getAppContext().getCurrentActivity());
        }
    }

    private boolean isDefaultUrl(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 70937);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (url == null) {
            return false;
        } else {
            // This is a prefix match, so a query or fragment appended to the unsafe-page URL or
            // the bundled error page still counts as a default page whose title is not shown.
            if (url.startsWith(NativeWebView.getUnsafePageUrl()) || url.startsWith("file:///android_asset/error-page.html")) {
                return true;
            }
            return false;
        }
    }

    public NativeWebViewChromeClient(NativeWebView nativeWebView, BdpAppContext bdpAppContext) {
        this.nativeWebView = nativeWebView;
        this.bdpAppContext = bdpAppContext;
    }

    private boolean isUrlTitle(String url, String title) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, title}, this, changeQuickRedirect, false, 70941);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (url == null) {
            return false;
        } else {
            if (url.equals(title)) {
                return true;
            }
            if (!url.equals(Uri.parse(url).getScheme() + "://" + title)) {
                return false;
            }
            BdpLogger.d(TAG, "title is url:" + url);
            return true;
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        if (PatchProxy.proxy(new Object[]{webView, new Integer(progress)}, this, changeQuickRedirect, false, 70936).isSupported) {
            return;
        }
        BdpLogger.d(TAG, "onProgressChanged ", Integer.valueOf(progress));
        // Progress of 99 or above counts as loaded: the bar is hidden and the page's back button
        // follows webView.canGoBack(). Below that, for example at 40, the bar is shown if needed
        // and set to 40.
        if (progress >= 99) {
            this.nativeWebView.mProgressBarView.hide();
            if (!(this.nativeWebView.mRender == null || this.nativeWebView.mRender.getPage() == null)) {
                this.nativeWebView.mRender.getPage().setWebViewShowBack(webView.canGoBack());
            }
        } else {
            if (!this.nativeWebView.mProgressBarView.isShown()) {
                this.nativeWebView.mProgressBarView.show();
            }
            this.nativeWebView.mProgressBarView.setProgress(progress);
        }
        super.onProgressChanged(webView, progress);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    @Override
    public void onReceivedTitle(WebView webView, String receivedTitle) {
        if (PatchProxy.proxy(new Object[]{webView, receivedTitle}, this, changeQuickRedirect, false, 70940).isSupported) {
            return;
        }
        super.onReceivedTitle(webView, receivedTitle);
        if (!(this.nativeWebView.mRender == null || this.nativeWebView.mRender.getPage() == null)) {
            BdpTitleBar titleBar = this.nativeWebView.mRender.getPage().getTitleBar();
            // The current title is read first, so a URL-like title, a title from an error or
            // unsafe page, or an empty title leaves the existing text in place by setting it
            // again.
            String title = titleBar.getTitle(true);
            if (isUrlTitle(webView.getUrl(), receivedTitle) || isDefaultUrl(webView.getUrl()) || TextUtils.isEmpty(receivedTitle)) {
                titleBar.setTitle(title, false);
            } else {
                titleBar.setTitle(receivedTitle, false);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        if (PatchProxy.proxy(new Object[]{view, customViewCallback}, this, changeQuickRedirect, false, 70939).isSupported) {
            return;
        }
        BdpLogger.d(TAG, "onShowCustomView ");
        super.onShowCustomView(view, customViewCallback);
        if (this.nativeWebView.mHelper == null) {
            this.nativeWebView.mHelper = new VideoFullScreenHelper(this.nativeWebView.getMiniAppContext());
        }
        // Custom views, such as HTML5 video in full screen, always use landscape. Without a
        // render, the helper is still created and oriented, but full screen is not entered.
        this.nativeWebView.mHelper.setDirection(VideoFullScreenHelper.ScreenDirection.LANDSCAPE);
        if (this.nativeWebView.mRender != null) {
            this.nativeWebView.mHelper.enterFullScreen(this.nativeWebView.mRender.getAppContext().getCurrentActivity(), view, customViewCallback);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{webView, valueCallback, fileChooserParams}, this, changeQuickRedirect, false, 70938);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        BdpFileChooseHandler fileChooseHandler = this.nativeWebView.getFileChooseHandler();
        // Returning false tells WebView that no chooser was shown; returning true hands
        // valueCallback to the handler, which must complete it.
        if (fileChooseHandler == null) {
            return false;
        }
        fileChooseHandler.openFileChooser(valueCallback, fileChooserParams, this.bdpAppContext);
        return true;
    }
}
