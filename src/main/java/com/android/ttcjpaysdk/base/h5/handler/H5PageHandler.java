package com.android.ttcjpaysdk.base.h5.handler;

import com.android.ttcjpaysdk.base.h5.model.H5WebViewInfo;

/** The H5 page that shows a scheme-launched page: in its own (custom) style or the cashier's default one. */
public interface H5PageHandler {
    void handleCustomStyle(H5WebViewInfo webViewInfo);

    void handleDefaultStyle(H5WebViewInfo webViewInfo);
}
