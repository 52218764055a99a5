// Stand-in for the Douyin open SDK's com.bytedance.sdk.open.auth.AuthResultListener (outside code, not served).
package com.bytedance.sdk.open.auth;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

public interface AuthResultListener {
    void onAuthResult(Authorization.Request request, Authorization.Response response, String scopes);

    void onClose();
}
