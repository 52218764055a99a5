/*
 * Declares the Alipay authorization call; showLoading asks for a loading view, and the result goes
 * to the TTCJPayAlipayAuthCallback.
 */
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayAlipayAuthCallback;

/** The Alipay authorization module. */
public interface ICJPayAlipayAuthService extends ICJPayService {
    void authAlipay(Activity activity, String info, boolean showLoading, TTCJPayAlipayAuthCallback callback);
}
