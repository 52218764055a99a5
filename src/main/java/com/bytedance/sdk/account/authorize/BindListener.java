/*
 * Callbacks for a bind request: plain success, error, and a success that carries an app id, user
 * id and authorization code together with a CodeCallback, an interface with no methods.
 */
package com.bytedance.sdk.account.authorize;

import com.bytedance.sdk.account.api.AuthCallback;
import com.bytedance.sdk.account.core.result.AccountResult;

/**
 * 授权绑定回调.
 **/
public interface BindListener extends AuthCallback {

    void onSuccessWithCode(AccountResult result, String appId, String uid, String authCode, CodeCallback callback);

    void onSuccess(AccountResult result);

    void onError(AccountResult result);

    interface CodeCallback {
    }
}
