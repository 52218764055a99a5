/*
 * Supplies a one-click login strategy with its Handler, Android Context, JSON event logging and
 * login configuration.
 */
package com.bytedance.sdk.account.oneclick2;

import android.content.Context;
import android.os.Handler;

import com.bytedance.sdk.account.oneclick.LoginConfigProvider;

import org.json.JSONObject;

public interface LoginHost {
    Handler getHandler();

    Context getContext();

    void logEvent(String method, JSONObject params);

    LoginConfigProvider getConfig();
}
