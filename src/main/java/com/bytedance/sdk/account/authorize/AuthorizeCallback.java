package com.bytedance.sdk.account.authorize;

import com.bytedance.sdk.account.api.AuthCallback;
import com.bytedance.sdk.account.api.AuthResult;

/**
 * An AuthCallback for one platform that takes the platform's failure as onError.
 */
public abstract class AuthorizeCallback implements AuthCallback {
    protected final String platform;

    public AuthorizeCallback(String platform) {
        this.platform = platform;
    }

    public abstract void onError(AuthResult result);

    @Override
    public void onFailure(AuthResult authResult) {
        onError(authResult);
    }
}
