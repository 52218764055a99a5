/*
 * Adds two outcomes of a carrier check to JsonAuthCallback: a server response or an AuthResult
 * error; BaseAuthTask routes both.
 */
package com.bytedance.sdk.account.authorize;

import com.bytedance.sdk.account.api.AuthResult;
import com.bytedance.sdk.account.api.JsonAuthCallback;
import com.bytedance.sdk.account.core.response.ApiResponse;

public interface CheckListener extends JsonAuthCallback {

    void onCheckResult(ApiResponse result);

    void onCheckError(AuthResult result);
}
