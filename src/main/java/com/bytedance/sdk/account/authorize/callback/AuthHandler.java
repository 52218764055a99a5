/*
 * Single-method plugin contract that handles an AuthRequest from an Activity, reporting through
 * the callback and returning a boolean.
 */
package com.bytedance.sdk.account.authorize.callback;

import android.app.Activity;

import com.bytedance.sdk.account.api.AuthCallback;
import com.bytedance.sdk.account.api.AuthRequest;

public interface AuthHandler extends Plugin {
    boolean handleAuth(Activity activity, AuthRequest authRequest, AuthCallback authCallback);
}
