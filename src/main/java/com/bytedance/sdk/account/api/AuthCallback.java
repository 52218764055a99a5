/*
 * Receives an authorization outcome: a result Bundle on success, an AuthResult otherwise.
 */
package com.bytedance.sdk.account.api;

import android.os.Bundle;

public interface AuthCallback {

    /**
     * 登录成功时回调, bundle 中包含授权结果.
     */
    void onSuccess(Bundle bundle);

    void onFailure(AuthResult authResult);
}
