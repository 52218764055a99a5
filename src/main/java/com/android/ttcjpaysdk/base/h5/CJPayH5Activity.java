/*
 * Hosts an H5 cashier page in a WebView created in code, with the url, title and host info read
 * from the intent extras that buildIntent writes. The page's bridge calls arrive on the PageBridge
 * JavaScript interface and are moved to the main thread. They are then routed through
 * JsBridgeManager to CJPayH5JsbHandler, and each answer is evaluated back into the page under its
 * callback id. The H5PageHandler and CJPayH5BridgeHost methods let the scheme launcher and the
 * bridge change the title, back handling, loading flag and closing. The activity is listed in
 * ActivityStack2 from onCreate to onDestroy, and a destroy caused by finishing notifies the pay
 * result.
 */
package com.android.ttcjpaysdk.base.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.ttcjpaysdk.base.CJPayAppContext;
import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.framework.ActivityStack2;
import com.android.ttcjpaysdk.base.h5.bridge.CJPayH5JsbHandler;
import com.android.ttcjpaysdk.base.h5.event2.PrefetchManager;
import com.android.ttcjpaysdk.base.h5.handler.H5PageHandler;
import com.android.ttcjpaysdk.base.h5.host.CJPayH5BridgeHost;
import com.android.ttcjpaysdk.base.h5.launch.H5SchemeLauncher;
import com.android.ttcjpaysdk.base.h5.model.H5WebViewInfo;
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;
import com.bytedance.sdk.bridge.c.d_2;
import com.bytedance.sdk.bridge.event.b_2;
import com.bytedance.sdk.bridge.js.JsBridgeManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The H5 cashier screen: a web view on the page's url, titled as asked; a page launched by scheme
 * is shown in the style its H5WebViewInfo asks for. The page calls the ttcjpay.* bridge methods
 * (CJPayH5JsbHandler) through window.ttcjpay.call(method, paramsJson, callbackId) and gets each
 * answer in window.ttcjpayCallback(callbackId, result). Closing it without a result reports a
 * cancel to the host.
 */
public class CJPayH5Activity extends Activity implements H5PageHandler, CJPayH5BridgeHost {
    /**
     * Intent extra keys. buildIntent writes them, and onCreate reads back EXTRA_URL, EXTRA_TITLE,
     * EXTRA_HOST_INFO and EXTRA_SOURCE.
     */
    public static final String EXTRA_URL = "link";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CALLBACK_ID = "callback_id";
    public static final String EXTRA_HOST_INFO = "host_info";
    public static final String EXTRA_HOST_BACK_URL = "host_back_url";
    public static final String EXTRA_STATUS_BAR_COLOR = "status_bar_color";
    public static final String EXTRA_SOURCE = "source";

    /** What the bridge asks the prefetch for ("cjpay_h5" + the page's path). */
    public static final String PREFETCH_TYPE = "cjpay_h5";

    /**
     * Set from EXTRA_SOURCE in onCreate; it is null when the intent carries none.
     */
    public String source;
    /** The bridge call waiting for a WeChat H5 payment's return. */
    public d_2 wxH5PayBridgeContext;
    private d_2 hostAppBridgeContext;
    private d_2 loginBridgeContext;
    private String prefetchDataKey;
    /**
     * When true, onBackPressed ignores nativeBackBlocked.
     */
    private boolean backToMerchant;
    /**
     * Set by blockNativeBack or setBackBlock and never cleared. While it is set and backToMerchant
     * is false, the back key does nothing.
     */
    private boolean nativeBackBlocked;
    /**
     * Set by disableHistory; it stops the back key from walking the WebView's history.
     */
    private boolean historyDisabled;
    /**
     * Matched by closeWebView. It stays empty until setWebViewId is called, which stores a null id
     * as empty.
     */
    private String webViewId = "";
    private String url;
    /**
     * Parsed from EXTRA_HOST_INFO. It stays an empty object when the extra is missing or is not
     * valid JSON, and then getMerchantId and getAppId answer empty strings through optString.
     */
    private JSONObject hostInfo = new JSONObject();
    private WebView webView;
    private CJPayH5JsbHandler jsbHandler;
    /**
     * Only toggled by showLoading and hideLoading and read by isLoading; no loading view is shown
     * from it.
     */
    private boolean loading;

    /**
     * Copies the builder's fields into extras, with host info sent as its JSON string because
     * onCreate parses it from a string. A context that is not an Activity, such as the
     * application, needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static Intent buildIntent(H5ParamBuilder builder) {
        Context context = builder.getContext();
        Intent intent = new Intent(context, CJPayH5Activity.class);
        intent.putExtra(EXTRA_URL, builder.getUrl());
        intent.putExtra(EXTRA_TITLE, builder.getTitle());
        intent.putExtra(EXTRA_CALLBACK_ID, builder.getCallbackId());
        if (builder.getHostInfo() != null) {
            intent.putExtra(EXTRA_HOST_INFO, builder.getHostInfo().toString());
        }
        intent.putExtra(EXTRA_HOST_BACK_URL, builder.getHostBackUrl());
        intent.putExtra(EXTRA_STATUS_BAR_COLOR, builder.getNavigationBarColor());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listed before anything can finish it, so ActivityStack2.finishAll can reach it;
        // onDestroy removes it again.
        ActivityStack2.add(this);
        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        source = intent.getStringExtra(EXTRA_SOURCE);
        try {
            String info = intent.getStringExtra(EXTRA_HOST_INFO);
            hostInfo = info == null ? new JSONObject() : new JSONObject(info);
        } catch (JSONException e) {
            hostInfo = new JSONObject();
        }
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // Runs with this activity as the page handler, after the title from EXTRA_TITLE is set and
        // before the WebView exists.
        new H5SchemeLauncher.Builder().setHost(this).build().handleSchemeIntent(intent);
        webView = new WebView(this);
        // JavaScript must be on both for the page itself and for the ttcjpay interface added
        // below.
        webView.getSettings().setJavaScriptEnabled(true);
        // The handler receives this activity both as the Activity and as the bridge host.
        jsbHandler = new CJPayH5JsbHandler(this, this);
        webView.addJavascriptInterface(new PageBridge(), "ttcjpay");
        setContentView(webView);
        // A missing or empty url closes the screen at once. The activity is already listed and the
        // WebView already set, so onDestroy still cleans up and, because the activity is
        // finishing, calls notifyPayResult.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // The page's data is fetched alongside the page when the settings list it.
        PrefetchManager.prefetch(PREFETCH_TYPE, url);
        webView.loadUrl(url);
    }

    /** What the page reaches as window.ttcjpay. */
    public class PageBridge {
        @JavascriptInterface
        public void call(final String method, final String params, final String callbackId) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dispatch(method, params, callbackId);
                }
            });
        }
    }

    /**
     * Builds a context that writes its answer back into the page under callbackId, parses params
     * (empty or null becomes {}) and routes the method through JsBridgeManager. When
     * JsBridgeManager.call returns false, the params are not a JSON object or the reflective call
     * throws, the page is still answered with b_2.b.b() under the same callback id.
     */
    private void dispatch(String method, String params, final String callbackId) {
        d_2 context = new d_2() {
            @Override
            public void a(final b_2 result) {
                // Some answers come from worker threads (the prefetch); the page is reached on
                // the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // webView is null after onDestroy, so answers that arrive later are
                        // dropped.
                        if (webView != null) {
                            // JSONObject.quote turns the id into a JS string literal, so quotes or
                            // backslashes in it stay inside the string; for example, id 7 is
                            // written as "7". The window.ttcjpayCallback && guard skips pages that
                            // define no callback.
                            webView.evaluateJavascript("window.ttcjpayCallback && window.ttcjpayCallback("
                                    + JSONObject.quote(callbackId) + ", " + result.toJson() + ")", null);
                        }
                    }
                });
            }

            @Override
            public Activity d() {
                return CJPayH5Activity.this;
            }
        };
        try {
            JSONObject json = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
            if (!JsBridgeManager.call(jsbHandler, method, json, context)) {
                context.a(b_2.b.b());
            }
        } catch (JSONException | ReflectiveOperationException e) {
            context.a(b_2.b.b());
        }
    }

    @Override
    public void handleCustomStyle(H5WebViewInfo webViewInfo) {
        // The page draws its own title bar.
        setTitle("");
    }

    @Override
    public void handleDefaultStyle(H5WebViewInfo webViewInfo) {
        // H5WebViewInfo defaults title to empty, so a query without a title keeps the title set in
        // onCreate.
        if (!TextUtils.isEmpty(webViewInfo.title)) {
            setTitle(webViewInfo.title);
        }
    }

    /** Whether the page may be captured in screenshots (the bridge turns it off on password pages). */
    public void setScreenCaptureAllowed(boolean allowed) {
        // FLAG_SECURE is added to or cleared from this window through ActivityStack2.
        if (allowed) {
            ActivityStack2.enableScreenCapture(this);
        } else {
            ActivityStack2.disableScreenCapture(this);
        }
    }

    public void setBackToMerchant(boolean backToMerchant) {
        this.backToMerchant = backToMerchant;
    }

    public void setPrefetchDataKey(String prefetchDataKey) {
        this.prefetchDataKey = prefetchDataKey;
    }

    public void setHostAppBridgeContext(d_2 context) {
        this.hostAppBridgeContext = context;
    }

    public String getUrl() {
        return url;
    }

    public WebView getWebView() {
        return webView;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public String getMerchantId() {
        return hostInfo.optString("merchant_id");
    }

    @Override
    public String getAppId() {
        return hostInfo.optString("app_id");
    }

    @Override
    public CJPayAppContext getHostInfo() {
        // A new context is built on each call, and only merchantId is filled in from hostInfo.
        CJPayAppContext context = new CJPayAppContext();
        context.merchantId = getMerchantId();
        return context;
    }

    @Override
    public void showLoading() {
        loading = true;
    }

    @Override
    public void hideLoading() {
        loading = false;
    }

    @Override
    public void setLoginBridgeContext(d_2 context) {
        loginBridgeContext = context;
    }

    @Override
    public void setWebViewVisible() {
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public Map<String, String> setTitle(String title, String subTitle) {
        // A null title is shown as empty, but the returned map keeps the raw arguments, nulls
        // included.
        setTitle(title == null ? "" : title);
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("subTitle", subTitle);
        return map;
    }

    @Override
    public void closeWebView(List<String> webViewIds) {
        // Closes only when this screen's id is among the given ids; a null list closes nothing.
        if (webViewIds != null && webViewIds.contains(webViewId)) {
            finish();
        }
    }

    @Override
    public void setWebViewId(String id) {
        webViewId = id == null ? "" : id;
    }

    @Override
    public void blockNativeBack() {
        nativeBackBlocked = true;
    }

    @Override
    public void setDisableDragBack(int disable) {
        // The screen has no drag-to-close.
    }

    @Override
    public void disableHistory() {
        historyDisabled = true;
    }

    @Override
    public void closePage(int disableAnimation) {
        finish();
        // overridePendingTransition must follow finish to affect this close, so disableAnimation 1
        // closes without a transition.
        if (disableAnimation == 1) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onCloseCallback(String service) {
        // The result for the service is set by the bridge before the page closes.
    }

    @Override
    public void sendPageStatus(int code, String url, String errMsg) {
        // Only non-zero codes are reported. JSONObject.put with a null value removes the key, so a
        // null url or errMsg is left out of the event.
        if (code != 0) {
            JSONObject params = new JSONObject();
            try {
                params.put("code", code).put("url", url).put("err_msg", errMsg);
            } catch (JSONException e) {
                // constant keys
            }
            CJPayCallBackCenter.getInstance().onEvent("wallet_rd_h5_page_status", params);
        }
    }

    @Override
    public boolean shouldLoadInCurrentWebView(String url) {
        // Answers false for every url.
        return false;
    }

    @Override
    public void loadInCurrentWebView(H5WebViewInfo webViewInfo) {
        webView.loadUrl(webViewInfo.url);
    }

    @Override
    public Intent buildIntent(H5WebViewInfo webViewInfo, CJPayAppContext hostInfo) {
        // Writes the same extras as the static buildIntent, with this activity as context, so no
        // NEW_TASK flag is added. The whole Serializable H5WebViewInfo is then attached under
        // "webviewInfo".
        Intent intent = buildIntent(new H5ParamBuilder()
                .setContext(this)
                .setUrl(webViewInfo.url)
                .setTitle(webViewInfo.title)
                .setHostInfo(CJPayAppContext.toJson(hostInfo)));
        intent.putExtra("webviewInfo", webViewInfo);
        return intent;
    }

    @Override
    public void setBackBlock(String title, String context, int policy, String confirm, String cancel,
            String enableAnimation) {
        // Only the blocking is kept; the title, texts, policy and animation arguments are not used
        // here.
        nativeBackBlocked = true;
    }

    @Override
    public void onBackPressed() {
        // The order matters. A block wins unless backToMerchant is set; next the WebView's history
        // is walked back one page at a time; only when neither applies does the screen close.
        // Example: blocked with backToMerchant false does nothing, while blocked with
        // backToMerchant true and history present calls goBack.
        if (nativeBackBlocked && !backToMerchant) {
            return;
        }
        if (!historyDisabled && webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removed from ActivityStack2 first, so finishAll does not reach a destroyed screen. The
        // WebView is then detached, destroyed and nulled, which makes later bridge answers drop at
        // the null check in dispatch.
        ActivityStack2.remove(this);
        if (jsbHandler != null) {
            jsbHandler.clearReferences();
        }
        if (webView != null) {
            webView.removeJavascriptInterface("ttcjpay");
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        // isFinishing is false when the activity is destroyed for a configuration change, so
        // notifyPayResult runs only when the screen really goes away.
        if (isFinishing()) {
            CJPayCallBackCenter.getInstance().notifyPayResult();
        }
        super.onDestroy();
    }
}
