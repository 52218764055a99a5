package com.android.ttcjpaysdk.ttcjpayapi;

import java.util.Map;

/** The Alipay authorization's result fields. */
public interface TTCJPayAlipayAuthCallback {
    void onAuthResult(Map<String, String> result);
}
