/*
 * Creates, loads, wires and tears down the survey WebView and carries messages between the page
 * and native code. createWebView makes a transparent view with no task or listener and hands it to
 * bindWebView, which installs a WebViewClient, registers a JsBridge2 under its interface name and
 * loads the survey URL for the config's channel. Page calls come back through the bridge: a JS
 * call is answered on the main thread by sendInitData with config, user and task data, while
 * onCall asks the listener and replies through dispatchResult. Without a task the view is a
 * preload and is destroyed once the page finishes or errors.
 */
package com.bytedance.feelgood.web;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.feelgood.SurveyUrls;
import com.bytedance.feelgood.SurveyListener;
import com.bytedance.feelgood.JsCallListener;
import com.bytedance.feelgood.WebBridgeListener;
import com.bytedance.feelgood.model.SurveyConfig;
import com.bytedance.feelgood.model.SurveyTask;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebHelper {
    /**
     * Each method first asks this patch redirect; when the returned result is marked supported,
     * that result is used and the method body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    private static String TAG = "WebHelper";
    /**
     * The view made by createWebView; destroyWebView and the render-process handler clear it only
     * when it is the very view they release, so releasing a different view leaves it untouched.
     */
    private WebView webView;

    private WebHelper() {
    }

    public void loadUrl(WebView webView, String url) {
        if (PatchProxy.proxy(new Object[]{webView, url}, this, patchRedirect, false, 21999).isSupported) {
            return;
        }
        // A null view or an empty URL makes the call a no-op rather than loading anything.
        if (webView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        webView.loadUrl(url);
    }

    public void loadUrlWithHeaders(WebView webView, String url, Map<String, String> headers) {
        if (PatchProxy.proxy(new Object[]{webView, url, headers}, this, patchRedirect, false, 21992).isSupported) {
            return;
        }
        if (webView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        webView.loadUrl(url, headers);
    }

    public void destroyWebView(WebView webView) {
        if (PatchProxy.proxy(new Object[]{webView}, this, patchRedirect, false, 22000).isSupported) {
            return;
        }
        if (webView == null) {
            return;
        }
        // WebView must be used on the main thread, so a call from any other thread returns without
        // releasing anything.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        // Loading a blank page and stopping first halts the current page before its clients are
        // detached.
        webView.loadUrl("about:blank");
        webView.stopLoading();
        if (webView.getHandler() != null) {
            // Drops runnables and messages still queued on the view's own handler so none run
            // against the destroyed view.
            webView.getHandler().removeCallbacksAndMessages(null);
        }
        webView.removeAllViews();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.setTag(null);
        webView.clearHistory();
        // Clearing the field before destroy keeps the helper from holding a destroyed view.
        if (this.webView == webView) {
            this.webView = null;
        }
        webView.destroy();
    }

    public static WebHelper getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, patchRedirect, true, 22001);
        if (proxy.isSupported) {
            return (WebHelper) proxy.result;
        }
        // The JVM initialises the holder class on the first getInstance call, so the single
        // instance is made lazily and only once.
        return WebHelperHolder.instance;
    }

    private static class WebHelperHolder {
        private static final WebHelper instance = new WebHelper();
    }


    public void createWebView(Context context, final SurveyConfig config) {
        if (PatchProxy.proxy(new Object[]{context, config}, this, patchRedirect, false, 21988).isSupported) {
            return;
        }
        // The new view is kept in the field so destroyWebView and the render-process handler can
        // later clear it.
        webView = new WebView(context);
        int color = context.getResources().getColor(android.R.color.transparent);
        webView.setBackgroundColor(color);
        WebViewManager2.getInstance(context).configure(webView);
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Null task and listener mark this as a preload: no page events reach a listener, and the
        // client installed by bindWebView destroys the view on finish or error.
        bindWebView(webView, config, null, null);
    }

    private void dispatchResult(final WebView webView, final String callbackId,
                                final boolean result) {
        // The boolean is handed to the patch redirect as a byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{webView, callbackId, Byte.valueOf(result ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 21994).isSupported) {
            return;
        }
        // Bridge callbacks may arrive off the UI thread, while WebView calls must run on the main
        // thread, so the reply is posted to the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public static ChangeQuickRedirect patchRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 21987).isSupported) {
                    return;
                }
                // The page matches this reply to its request by the echoed callback id.
                final JsMessageBuilder builder = JsMessageBuilder.obtain().setCallbackId(callbackId).putParam("result", result);
                if (webView == null) {
                    return;
                }
                String url = "javascript:DpSdk2JSBridge._handleMessageFromApp(" + builder.toJsonString() + ")";
                // evaluateJavascript exists from API 19; older versions run the same script
                // through a javascript: URL load.
                if (Build.VERSION.SDK_INT >= 19) {
                    webView.evaluateJavascript(url, null);
                } else {
                    webView.loadUrl(url);
                }
            }
        });
    }

    private void handleJsCall(final WebView webView, final JsCallMessage callMessage, final SurveyConfig config, final SurveyTask task) {
        if (PatchProxy.proxy(new Object[]{webView, callMessage, config, task}, this, patchRedirect, false, 21991).isSupported) {
            return;
        }
        if (webView == null) {
            return;
        }
        // sendInitData touches the WebView, so it is run on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public static ChangeQuickRedirect patchRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 21986).isSupported) {
                    return;
                }
                sendInitData(webView, callMessage, config, task);
            }
        });
    }

    private void bindWebView(final WebView webView, final SurveyConfig config, final SurveyTask task, final SurveyListener listener) {
        if (PatchProxy.proxy(new Object[]{webView, config, task, listener}, this, patchRedirect, false, 21993).isSupported) {
            return;
        }
        // The client reports page events to the listener only when both listener and task are
        // present; with a null task, onPageFinished and the request-based, HTTP and SSL error
        // callbacks destroy the view instead.
        webView.setWebViewClient(new WebViewClient() {
            public static ChangeQuickRedirect patchRedirect;

            @Override // android.webkit.WebViewClient
            public void onLoadResource(WebView view, String url) {
                if (PatchProxy.proxy(new Object[]{view, url}, this, patchRedirect, false, 21980).isSupported) {
                    return;
                }
                super.onLoadResource(view, url);
            }

            @Override // android.webkit.WebViewClient
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, url}, this, patchRedirect, false, 21982);
                if (proxy.isSupported) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override // android.webkit.WebViewClient
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (PatchProxy.proxy(new Object[]{view, request, error}, this, patchRedirect, false, 21976).isSupported) {
                    return;
                }
                super.onReceivedError(view, request, error);
                if (listener != null && task != null) {
                    // Reports the error code and description with the task id; unlike the HTTP
                    // handler below, sub-resource errors are not filtered out here.
                    listener.onPageError(webView, error.getErrorCode(), error.getDescription().toString(), task.getTaskId());
                }
                if (task == null) {
                    destroyWebView(webView);
                }
            }

            @Override // android.webkit.WebViewClient
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (PatchProxy.proxy(new Object[]{view, request, errorResponse}, this, patchRedirect, false, 21978).isSupported) {
                    return;
                }
                super.onReceivedHttpError(view, request, errorResponse);
                // Only main-frame HTTP errors count; a failing image or script on the page is
                // ignored.
                if (!request.isForMainFrame()) {
                    return;
                }
                if (listener != null && task != null) {
                    // The HTTP status code and reason phrase are reported as the error code and
                    // description.
                    listener.onPageError(webView, errorResponse.getStatusCode(), errorResponse.getReasonPhrase(), task.getTaskId());
                }
                if (task == null) {
                    destroyWebView(webView);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (PatchProxy.proxy(new Object[]{view, handler, error}, this, patchRedirect, false, 21977).isSupported) {
                    return;
                }
                super.onReceivedSslError(view, handler, error);
                if (listener != null && task != null) {
                    // For SSL failures the primary error code and the certificate's string form
                    // are reported.
                    listener.onPageError(webView, error.getPrimaryError(), error.getCertificate().toString(), task.getTaskId());
                }
                if (task == null) {
                    destroyWebView(webView);
                }
            }

            @Override // android.webkit.WebViewClient
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (PatchProxy.proxy(new Object[]{view, Integer.valueOf(errorCode), description, failingUrl}, this, patchRedirect, false, 21981).isSupported) {
                    return;
                }
                // The older error callback only defers to the superclass and reports nothing.
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override // android.webkit.WebViewClient
            public void onPageFinished(WebView view, String url) {
                if (PatchProxy.proxy(new Object[]{view, url}, this, patchRedirect, false, 21979).isSupported) {
                    return;
                }
                if (listener != null && task != null) {
                    listener.onPageFinished(webView, task.getTaskId());
                }
                // Without a task the WebView was only preloaded and is released here
                if (task == null) {
                    destroyWebView(webView);
                }
            }


            @Override // android.webkit.WebViewClient
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // The view is removed from its parent and destroyed because it cannot be reused
                // after its render process is gone; returning true tells the system the app has
                // handled this, so the app process is not killed.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (WebHelper.this.webView == view) {
                    WebHelper.this.webView = null;
                }
                view.destroy();
                return true;
            }
        });
        // The bridge gets two listeners, one for page calls and messages and one for JS calls that
        // request init data; both capture this webView, config, task and listener.
        webView.addJavascriptInterface(new JsBridge2(new WebBridgeListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onCall(String callbackId, String json) {
                boolean result;
                Object[] args = {callbackId, json};
                if (PatchProxy.proxy(args, this, patchRedirect, false, 21983).isSupported) {
                    return;
                }
                if (listener != null) {
                    // Without a listener the call is answered with false, so the page still gets a
                    // reply for its callback id.
                    result = listener.onCall(webView, json);
                } else {
                    result = false;
                }
                dispatchResult(webView, callbackId, result);
            }


            @Override
            public void onMessage(String json) {
                if (PatchProxy.proxy(new Object[]{json}, this, patchRedirect, false, 21984).isSupported) {
                    return;
                }
                if (listener != null) {
                    // Messages are one-way: no reply is sent back to the page.
                    listener.onMessage(webView, json);
                }
            }
        }, new JsCallListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onJsCall(JsCallMessage callMessage) {
                if (PatchProxy.proxy(new Object[]{callMessage}, this, patchRedirect, false, 21985).isSupported) {
                    return;
                }
                // handleJsCall does not look at func; any message passed here is answered with
                // init data.
                handleJsCall(webView, callMessage, config, task);
            }
        }), JsBridge2.INTERFACE_NAME);
        // A null config binds the view without loading any page.
        if (config != null) {
            // Headers are sent only when enabled and the map is non-empty; otherwise the plain URL
            // is loaded.
            if (config.isHeadersEnabled() && !config.getHeaders().isEmpty()) {
                loadUrlWithHeaders(webView, SurveyUrls.getSurveyUrl(config.getChannel()), config.getHeaders());
            } else {
                loadUrl(webView, SurveyUrls.getSurveyUrl(config.getChannel()));
            }
        }
    }


    private void sendInitData(WebView webView, JsCallMessage client, SurveyConfig config, SurveyTask task) {
        if (PatchProxy.proxy(new Object[]{webView, client, config, task}, this, patchRedirect, false, 21998).isSupported) {
            return;
        }
        // Echoing the request's callback id lets the page route this reply; config values go
        // through putParam, so null values are left out.
        final JsMessageBuilder builder = JsMessageBuilder.obtain()
                .setCallbackId(client.callbackId)
                .putParam("channel", config.getChannel())
                .putParam("language", config.getLanguage())
                .putParam("nativePlatform", "android")
                .putParam("appKey", config.getAppKey())
                .putParam("device", config.getDevice());
        // A null task marks the preload, so the page is told the task id is "preload" and gets no
        // task settings.
        if (task == null) {
            builder.putParam("taskID", "preload");
        } else {
            // taskSetting is sent only when the task data holds a "survey_task" object.
            JSONObject json = task.getData().optJSONObject("survey_task");
            if (null != json) {
                builder.putParam("taskSetting", json);
            }
            builder.putParam("taskID", task.getTaskId());
            builder.putParam("isExpired", task.isExpired());
            builder.putParam("showLocalSubmitRecord", task.isShowLocalSubmitRecord());
        }
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("user_id", config.getUserId());
            userObject.put("user_name", config.getUserName());
            userObject.put("web_id", config.getWebId());
            userObject.put("os_name", "android");
            userObject.put("os_version", Build.VERSION.RELEASE);
            userObject.put("device_name", Build.MODEL);
            // app_version is left out when empty.
            if (!TextUtils.isEmpty(config.getAppVersion())) {
                userObject.put("app_version", config.getAppVersion());
            }
            if (config.getUserInfo() != null) {
                // User-info entries go in after the fixed keys, so an entry named "user_id"
                // replaces the config's user id; each key and value is sent as its string form.
                for (Map.Entry entry : config.getUserInfo().entrySet()) {
                    userObject.put(entry.getKey().toString(), entry.getValue().toString());
                }
            }
            builder.putParam("user", userObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (webView == null) {
            return;
        }
        // The builder's JSON is placed directly as the argument of the page's bridge handler, so
        // the page receives it as an object literal.
        String url = "javascript:DpSdk2JSBridge._handleMessageFromApp(" + builder.toJsonString() + ")";
        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript(url, null);
        } else {
            webView.loadUrl(url);
        }
    }
}
