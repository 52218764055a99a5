package com.android.ttcjpaysdk.ttcjpayapi;

import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

/** The host's listener for one cashier session: the pay result, events, monitors and the H5 web view. */
public interface TTCJPayObserver {
    void onEvent(String event, Map<String, String> params);

    void onMonitor(String name, int code, JSONObject extra);

    void onPayCallback(TTCJPayResult result);

    void onWebViewInit(WeakReference<WebView> webView);
}
