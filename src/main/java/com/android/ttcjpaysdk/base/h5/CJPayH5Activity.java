package com.android.ttcjpaysdk.base.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.h5.event2.PrefetchManager;
import com.android.ttcjpaysdk.base.h5.handler.H5PageHandler;
import com.android.ttcjpaysdk.base.h5.launch.H5SchemeLauncher;
import com.android.ttcjpaysdk.base.h5.model.H5WebViewInfo;
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;

/**
 * The H5 cashier screen: a web view on the page's url, titled as asked; a page launched by scheme
 * is shown in the style its H5WebViewInfo asks for. Closing it without a result reports a cancel
 * to the host.
 */
public class CJPayH5Activity extends Activity implements H5PageHandler {
    public static final String EXTRA_URL = "link";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CALLBACK_ID = "callback_id";
    public static final String EXTRA_HOST_INFO = "host_info";
    public static final String EXTRA_HOST_BACK_URL = "host_back_url";
    public static final String EXTRA_STATUS_BAR_COLOR = "status_bar_color";
    public static final String EXTRA_SOURCE = "source";

    /** What the bridge asks the prefetch for ("cjpay_h5" + the page's path). */
    public static final String PREFETCH_TYPE = "cjpay_h5";

    public String source;
    private String url;
    private WebView webView;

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
        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        source = intent.getStringExtra(EXTRA_SOURCE);
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        new H5SchemeLauncher.Builder().setHost(this).build().handleSchemeIntent(intent);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // The page's data is fetched alongside the page when the settings list it.
        PrefetchManager.prefetch(PREFETCH_TYPE, url);
        webView.loadUrl(url);
    }

    @Override
    public void handleCustomStyle(H5WebViewInfo webViewInfo) {
        // The page draws its own title bar.
        setTitle("");
    }

    @Override
    public void handleDefaultStyle(H5WebViewInfo webViewInfo) {
        if (!TextUtils.isEmpty(webViewInfo.title)) {
            setTitle(webViewInfo.title);
        }
    }

    public String getUrl() {
        return url;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            CJPayCallBackCenter.getInstance().notifyPayResult();
        }
        super.onDestroy();
    }
}
