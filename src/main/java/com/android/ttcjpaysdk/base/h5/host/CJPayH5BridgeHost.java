/*
 * Declares the calls the ttcjpay bridge methods make into the screen that runs the page.
 * CJPayH5Activity implements it and passes itself to CJPayH5JsbHandler as the host.
 */
package com.android.ttcjpaysdk.base.h5.host;

import android.content.Intent;

import com.android.ttcjpaysdk.base.CJPayAppContext;
import com.android.ttcjpaysdk.base.h5.model.H5WebViewInfo;
import com.bytedance.sdk.bridge.c.d_2;

import java.util.List;
import java.util.Map;

/** What the bridge's ttcjpay.* methods ask of the H5 screen that runs them. */
public interface CJPayH5BridgeHost {
    String getMerchantId();

    String getAppId();

    CJPayAppContext getHostInfo();

    void showLoading();

    void hideLoading();

    void setLoginBridgeContext(d_2 context);

    void setWebViewVisible();

    /** Sets the title and subtitle; answers what was set. */
    Map<String, String> setTitle(String title, String subTitle);

    /**
     * In CJPayH5Activity, the screen closes only when its own id, set through setWebViewId, is in
     * the list.
     */
    void closeWebView(List<String> webViewIds);

    void setWebViewId(String id);

    void blockNativeBack();

    void setDisableDragBack(int disable);

    void disableHistory();

    /**
     * In CJPayH5Activity, a disableAnimation of 1 closes the screen without a transition, and any
     * other value keeps the default transition.
     */
    void closePage(int disableAnimation);

    void onCloseCallback(String service);

    void sendPageStatus(int code, String url, String errMsg);

    boolean shouldLoadInCurrentWebView(String url);

    void loadInCurrentWebView(H5WebViewInfo webViewInfo);

    Intent buildIntent(H5WebViewInfo webViewInfo, CJPayAppContext hostInfo);

    void setBackBlock(String title, String context, int policy, String confirm, String cancel, String enableAnimation);
}
