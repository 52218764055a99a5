/*
 * Declares one payment call. It reports through two callback types declared in
 * ICJPayBasisPaymentService, one for the pay result and one for a general result.
 */
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;
import org.json.JSONObject;

/** The third-party payment module (WeChat, Alipay, ...). */
public interface ICJPayThirdPartyPaymentService extends ICJPayService {
    void executePay(Activity activity, String appId, JSONObject payParams, ICJPayBasisPaymentService.OnPayResultCallback payCallback, ICJPayBasisPaymentService.OnResultCallback resultCallback);
}
