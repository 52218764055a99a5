/*
 * Declares one entry point for real-name authentication. It takes params and logData strings, a
 * TTCJPayRealNameAuthCallback and the host's JSON info.
 */
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayRealNameAuthCallback;
import org.json.JSONObject;

/** The real-name authentication module. */
public interface ICJPayRealNameAuthService extends ICJPayService {
    void startCJPayRealNameAuthActivity(Activity activity, String params, String logData, TTCJPayRealNameAuthCallback callback, JSONObject hostInfo);
}
