/*
 * Result callbacks for a login request, success or error, each with an AccountResult; LoginSession
 * leaves them to subclasses.
 */
package com.bytedance.sdk.account.authorize;

import com.bytedance.sdk.account.api.AuthCallback;
import com.bytedance.sdk.account.core.result.AccountResult;

/**
 * 授权登录回调.
 **/
public interface LoginListener extends AuthCallback {
    void onSuccess(AccountResult result);

    void onError(AccountResult result);
}
