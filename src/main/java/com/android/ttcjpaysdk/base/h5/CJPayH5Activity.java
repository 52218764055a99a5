package com.android.ttcjpaysdk.base.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;

/**
 * The H5 cashier screen: a web view on the page's url, titled as asked. Closing it without a
 * result reports a cancel to the host.
 */
public class CJPayH5Activity extends Activity {
    public static final String EXTRA_URL = "link";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CALLBACK_ID = "callback_id";
    public static final String EXTRA_HOST_INFO = "host_info";
    public static final String EXTRA_HOST_BACK_URL = "host_back_url";
    public static final String EXTRA_STATUS_BAR_COLOR = "status_bar_color";
    public static final String EXTRA_SOURCE = "source";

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
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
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
