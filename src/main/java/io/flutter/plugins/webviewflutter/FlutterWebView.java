/*
 * Hosts one Android web view as a Flutter platform view and connects it to Dart over a method
 * channel of its own. The constructor takes a spare or new view and runs the shared initialiser on
 * it. It then installs the Client and ChromeClient, applies the creation params, and loads the
 * initial URL last. onMethodCall serves Dart's requests on that same view, while page events are
 * passed to the offline handler or monitor client first and then sent to Dart. The static fields
 * are shared by every instance: windowCount rises per construction, falls per dispose, and is
 * handed to the initialiser.
 */
package io.flutter.plugins.webviewflutter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugins.webviewflutter.extensions.TTExtensionManager;
import io.flutter.plugins.webviewflutter.monitor.HybridMonitorManager;
import io.flutter.plugins.webviewflutter.offline.OfflineServiceManager;
import io.flutter.plugins.webviewflutter.offline.WebViewClientHandler;
import io.flutter.plugins.webviewflutter.precreate.AuroraWebViewPreCreateManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * The web view platform view of the webview_flutter fork. Each view talks over
 * "plugins.flutter.io/webview_<id>": Dart calls loadUrl, updateSettings, navigation, script and
 * scroll methods; the view calls back onPageStarted, onPageFinished, onProgress,
 * onWebResourceError, navigationRequest, javascriptChannelMessage and onFirstContentfulPaint.
 * Requests go through the offline handler first; file inputs open FlutterWebViewFileChooser.
 */
public class FlutterWebView implements PlatformView, MethodChannel.MethodCallHandler {
    /**
     * Optional hook run on each view built while it is set; it gets the view and the current
     * window count.
     */
    static FlutterWebViewIniter commonIniter;
    /** How many web views this process has created. */
    public static int createCount = 0;
    /**
     * Number of views constructed and not yet disposed. The constructor counts the new view before
     * calling commonIniter, so the first view passes 1 and a second open view passes 2.
     */
    private static int windowCount = 0;

    private final InputAwareWebView webView;
    private final MethodChannel methodChannel;
    /**
     * JavascriptInterface methods are called on a WebView background thread, while channel calls
     * must be made on the main thread, so messages are posted through this handler.
     */
    private final Handler platformThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only by the "hasNavigationDelegate" setting; while false, shouldOverrideUrlLoading lets
     * every navigation proceed without asking Dart.
     */
    private boolean hasNavigationDelegate;

    public static void setCommonIniter(FlutterWebViewIniter initer) {
        commonIniter = initer;
    }

    @SuppressWarnings("unchecked")
    @SuppressLint("SetJavaScriptEnabled")
    FlutterWebView(Context context, BinaryMessenger messenger, int id, Map<String, Object> params, View containerView) {
        // Takes the cached spare view when one is ready (moved onto this context), otherwise a new
        // view; the container given here replaces whatever the view held.
        webView = AuroraWebViewPreCreateManager.obtain(context);
        webView.setContainerView(containerView);
        createCount++;
        windowCount++;
        // These two settings are applied before commonIniter runs, so the initialiser can override
        // them.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (commonIniter != null) {
            commonIniter.initWebView(webView, windowCount);
        }
        // The name carries the platform view id, e.g. id 3 gives "plugins.flutter.io/webview_3",
        // so each Dart controller reaches only its own view.
        methodChannel = new MethodChannel(messenger, "plugins.flutter.io/webview_" + id);
        methodChannel.setMethodCallHandler(this);
        webView.setWebViewClient(new Client());
        webView.setWebChromeClient(new ChromeClient());
        // The callback is a Kotlin function, hence the Unit.INSTANCE return; Dart gets
        // onFirstContentfulPaint with no arguments.
        TTExtensionManager.INSTANCE.registerRenderingProgress(webView, () -> {
            methodChannel.invokeMethod("onFirstContentfulPaint", null);
            return Unit.INSTANCE;
        });

        // Without params the view keeps default settings and loads nothing, but the channel and
        // both clients are already installed.
        if (params == null) {
            return;
        }
        // Settings go first so that jsMode and the navigation delegate already apply to the
        // initial load below.
        Map<String, Object> settings = (Map<String, Object>) params.get("settings");
        if (settings != null) {
            applySettings(settings);
        }
        if (params.get("javascriptChannelNames") != null) {
            registerJavaScriptChannelNames((List<String>) params.get("javascriptChannelNames"));
        }
        if (params.get("userAgent") != null) {
            webView.getSettings().setUserAgentString((String) params.get("userAgent"));
        }
        // Any value except 1 requires a gesture: 0 gives
        // setMediaPlaybackRequiresUserGesture(true), 1 gives false.
        Integer mediaPolicy = (Integer) params.get("autoMediaPlaybackPolicy");
        if (mediaPolicy != null) {
            // 0: playback needs a user gesture; 1: always allowed.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(mediaPolicy != 1);
        }
        if (params.get("initialUrl") != null) {
            webView.loadUrl((String) params.get("initialUrl"));
        }
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void dispose() {
        // The handler is detached before the view is destroyed, so no Dart call can reach a
        // destroyed view.
        methodChannel.setMethodCallHandler(null);
        windowCount--;
        // Clears the container reference first, then destroy releases the WebView itself.
        webView.dispose();
        webView.destroy();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        switch (call.method) {
            case "loadUrl": {
                Map<String, Object> request = (Map<String, Object>) call.arguments;
                String url = (String) request.get("url");
                Map<String, String> headers = (Map<String, String>) request.get("headers");
                // A missing headers entry becomes an empty map, so the two-argument loadUrl is
                // always used.
                webView.loadUrl(url, headers == null ? new HashMap<String, String>() : headers);
                result.success(null);
                break;
            }
            case "updateSettings":
                applySettings((Map<String, Object>) call.arguments);
                result.success(null);
                break;
            case "canGoBack":
                result.success(webView.canGoBack());
                break;
            case "canGoForward":
                result.success(webView.canGoForward());
                break;
            case "goBack":
                // Going back or forward is only tried when history allows it; Dart gets success
                // either way.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                result.success(null);
                break;
            case "goForward":
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                result.success(null);
                break;
            case "reload":
                webView.reload();
                result.success(null);
                break;
            case "currentUrl":
                result.success(webView.getUrl());
                break;
            case "getTitle":
                result.success(webView.getTitle());
                break;
            case "evaluateJavascript": {
                String script = (String) call.arguments;
                // A null script is answered with an error and never reaches the WebView.
                if (script == null) {
                    result.error("evaluateJavascript", "JavaScript string cannot be null", null);
                    return;
                }
                // The result is answered later, from the callback, with the value the page returns
                // as a string; the break leaves the call pending until then.
                webView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        result.success(value);
                    }
                });
                break;
            }
            case "addJavascriptChannels":
                registerJavaScriptChannelNames((List<String>) call.arguments);
                result.success(null);
                break;
            case "removeJavascriptChannels":
                for (String name : (List<String>) call.arguments) {
                    webView.removeJavascriptInterface(name);
                }
                result.success(null);
                break;
            case "clearCache":
                // Clears the resource cache, including disk files, then deletes all WebStorage
                // data, which covers every web view in the process, not only this one.
                webView.clearCache(true);
                WebStorage.getInstance().deleteAllData();
                result.success(null);
                break;
            case "scrollTo":
                // Both x and y must be present, since they are unboxed to int.
                webView.scrollTo((Integer) call.argument("x"), (Integer) call.argument("y"));
                result.success(null);
                break;
            case "scrollBy":
                webView.scrollBy((Integer) call.argument("x"), (Integer) call.argument("y"));
                result.success(null);
                break;
            case "getScrollX":
                result.success(webView.getScrollX());
                break;
            case "getScrollY":
                result.success(webView.getScrollY());
                break;
            default:
                result.notImplemented();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void applySettings(Map<String, Object> settings) {
        // Each entry is applied in map order; an unknown key throws after the earlier entries have
        // already taken effect.
        for (Map.Entry<String, Object> setting : settings.entrySet()) {
            switch (setting.getKey()) {
                case "jsMode":
                    // 0: JavaScript off; 1: unrestricted.
                    webView.getSettings().setJavaScriptEnabled(((Integer) setting.getValue()) == 1);
                    break;
                case "hasNavigationDelegate":
                    hasNavigationDelegate = (Boolean) setting.getValue();
                    break;
                case "debuggingEnabled":
                    WebView.setWebContentsDebuggingEnabled((Boolean) setting.getValue());
                    break;
                // Accepted so it does not hit the unknown-key error, but it changes nothing on
                // Android.
                case "gestureNavigationEnabled":
                    break;
                case "userAgent":
                    webView.getSettings().setUserAgentString((String) setting.getValue());
                    break;
                default:
                    throw new IllegalArgumentException("Unknown WebView setting: " + setting.getKey());
            }
        }
    }

    private void registerJavaScriptChannelNames(List<String> channelNames) {
        for (final String channelName : channelNames) {
            // Each name gets its own injected object whose postMessage forwards the message tagged
            // with that name, e.g. channel "Print" sends {channel: "Print", message: "hi"}.
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void postMessage(final String message) {
                    platformThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, Object> arguments = new HashMap<>();
                            arguments.put("channel", channelName);
                            arguments.put("message", message);
                            methodChannel.invokeMethod("javascriptChannelMessage", arguments);
                        }
                    });
                }
            }, channelName);
        }
    }

    private static Map<String, Object> urlArguments(String url) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("url", url);
        return arguments;
    }

    /** Page events go to the offline/monitor handler, then to Dart. */
    private class Client extends WebViewClient {
        /**
         * Looked up on every callback; it is the one lazily created handler that all views share.
         */
        private WebViewClientHandler handler() {
            return OfflineServiceManager.getWebViewClientHandler();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return handler().shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return handler().shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The offline or monitor handler sees each page event before Dart does.
            handler().onPageStarted(view, url, favicon);
            methodChannel.invokeMethod("onPageStarted", urlArguments(url));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            handler().onPageFinished(view, url);
            methodChannel.invokeMethod("onPageFinished", urlArguments(url));
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            handler().onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // HTTP errors go only to the handler, while these load errors are also reported to
            // Dart as onWebResourceError.
            handler().onReceivedError(view, errorCode, description, failingUrl);
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("errorCode", errorCode);
            arguments.put("description", description);
            arguments.put("failingUrl", failingUrl);
            methodChannel.invokeMethod("onWebResourceError", arguments);
        }

        /**
         * With a navigation delegate, Dart decides: a main-frame load is held and made only when
         * Dart answers true; subframe loads are reported to Dart and allowed to proceed.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
            if (!hasNavigationDelegate) {
                return false;
            }
            final String url = request.getUrl().toString();
            final boolean isForMainFrame = request.isForMainFrame();
            Map<String, Object> arguments = urlArguments(url);
            arguments.put("isForMainFrame", isForMainFrame);
            // Dart's answer is asynchronous; errors and notImplemented are ignored, which leaves a
            // held main-frame load cancelled.
            methodChannel.invokeMethod("navigationRequest", arguments, new MethodChannel.Result() {
                @Override
                public void success(Object allowed) {
                    if (isForMainFrame && Boolean.TRUE.equals(allowed)) {
                        view.loadUrl(url);
                    }
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                }

                @Override
                public void notImplemented() {
                }
            });
            // Returning true cancels the WebView's own main-frame load, and view.loadUrl runs only
            // if Dart answers true. Subframes return false and load at once, whatever Dart
            // answers. A main-frame link therefore loads once Dart allows it, and a denied one
            // stays on the current page.
            return isForMainFrame;
        }
    }

    private class ChromeClient extends WebChromeClient {
        /**
         * The monitor client is fetched once per ChromeClient and is given each progress value
         * before Dart.
         */
        private final WebChromeClient monitorClient = HybridMonitorManager.INSTANCE.getMonitorWebChromeClient();

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            monitorClient.onProgressChanged(view, newProgress);
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("progress", newProgress);
            methodChannel.invokeMethod("onProgress", arguments);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The file chooser decides whether the request is handled and keeps the callback to
            // answer later.
            return FlutterWebViewFileChooser.onShowFileChooser(filePathCallback, fileChooserParams);
        }
    }
}
