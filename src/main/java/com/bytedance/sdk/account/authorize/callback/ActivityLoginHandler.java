/*
 * Plugin contract with two Activity-based hooks returning booleans: one takes a flag, the other an
 * AuthRequest with its AuthCallback.
 */
package com.bytedance.sdk.account.authorize.callback;

import android.app.Activity;

import com.bytedance.sdk.account.api.AuthCallback;
import com.bytedance.sdk.account.api.AuthRequest;

public interface ActivityLoginHandler extends Plugin {
    boolean handleAuth(Activity activity, boolean enabled);

    boolean handleLogin(Activity activity, AuthRequest authRequest, AuthCallback authCallback);
}
