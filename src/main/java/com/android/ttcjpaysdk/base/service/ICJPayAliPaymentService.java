/*
 * Declares the Alipay independent-signing call, whose outcome comes back through
 * OnSignResultCallback as a result code and message.
 */
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;

/** The Alipay module: independent signing. */
public interface ICJPayAliPaymentService extends ICJPayService {
    void independentSign(Activity activity, String signParams, String appId, String merchantId, OnSignResultCallback callback);

    interface OnSignResultCallback {
        void onResult(int resultCode, String resultMsg);
    }
}
