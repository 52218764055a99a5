/*
 * Shared error handling for the auth tasks. normalizeError rewrites an AuthErrorResult in place,
 * giving it an error code derived from its scene and a sub-code taken from its code text.
 * buildResponse turns a failed ApiResponse into a new AuthErrorResult. extraParams holds extra
 * request parameters that subclasses pass to the API.
 */
package com.bytedance.sdk.account.authorize;

import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.api.AuthErrorResult;
import com.bytedance.sdk.account.api.AuthResult;
import com.bytedance.sdk.account.core.response.ApiResponse;

import java.util.Map;

public abstract class ResponseHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created on demand by BaseAuthTask in provider mode; it may be null before that.
     */
    protected Map<String, String> extraParams;

    public void normalizeError(AuthResult result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37499).isSupported) {
            return;
        }

        // Other AuthResult types pass through unchanged.
        if ((result instanceof AuthErrorResult)) {
            AuthErrorResult authErrorResult = (AuthErrorResult) result;
            // scene 1 maps to -1002, scenes 2 and 3 to -1003, any other scene to -1006
            int errorCode = -1006;
            switch (authErrorResult.scene) {
                case 1:
                    errorCode = -1002;
                    break;
                case 3:
                    errorCode = -1003;
                    break;
                case 2:
                    errorCode = -1003;
                    break;
                default:
                    break;
            }

            authErrorResult.errorCode = errorCode;
            // The sub-code defaults to the mapped error code and is replaced when code parses as
            // an int. For example, scene 2 with code "40001" gives errorCode -1003 and
            // subErrorCode 40001; code "abc" throws and leaves subErrorCode at -1003.
            authErrorResult.subErrorCode = authErrorResult.errorCode;
            try {
                if (!TextUtils.isEmpty(authErrorResult.code)) {
                    authErrorResult.subErrorCode = Integer.parseInt(authErrorResult.code);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The request id is taken from the result's detail field.
            authErrorResult.requestId = result.detail;
        }
    }

    public AuthErrorResult buildResponse(ApiResponse result, String ev) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{result, ev}, this, changeQuickRedirect, false, 37498);
        if (proxyResult.isSupported) {
            return (AuthErrorResult) proxyResult.result;
        }

        AuthErrorResult error = new AuthErrorResult();
        // BaseAuthTask passes the network type here.
        error.extraInfo = ev;
        // Scene 4, which normalizeError's switch maps to -1006 if it is applied later.
        error.scene = 4;
        error.code = String.valueOf(result.errorCode);
        error.message = result.errorMsg;
        error.userId = result.userId;
        error.subErrorCode = result.subErrorCode;
        error.requestId = result.requestId;
        error.errorCode = result.errorCode;
        error.errorMessage = result.errorMsg;
        if (result.rawResult != null) {
            // optJSONObject returns null when "data" is missing or is not an object.
            error.extraJson = result.rawResult.optJSONObject("data");
        }
        // Only error code 1075 also copies the time range, client key, open id and token.
        if (result.errorCode == 1075) {
            error.startTime = result.startTime;
            error.clientKey = result.clientKey;
            error.openId = result.openId;
            error.endTime = result.endTime;
            error.token = result.token;
        }
        return error;
    }

}
