/*
 * Plugin contract that authenticates with two strings and a callback, exposes a token, and can be
 * reset.
 */
package com.bytedance.sdk.account.authorize.callback;

import com.bytedance.sdk.account.api.AuthCallback;

public interface Authenticator extends Plugin {
    boolean authenticate(String account, String credential, AuthCallback authCallback);

    String getToken();

    void reset();
}
