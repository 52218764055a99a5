// Stand-in for the Douyin open SDK's com.bytedance.sdk.open.auth.AuthRequester (outside code, not served): reads the
// request a panel was opened with and asks the platform's authorization service (not rebuilt), which grants the
// chosen scopes with an auth code built from the request, or refuses a request without a client key (code 7).
package com.bytedance.sdk.open.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

import java.util.Arrays;
import java.util.List;

public class AuthRequester {
    public interface AuthRequestCallback {
        void onSuccess(String code, String scopes);

        void onFailed(int errorCode, String content, String description);
    }

    private static boolean has(String list, String scope) {
        return list != null && Arrays.asList(list.split(",")).contains(scope);
    }

    /** 2 required (fixed), 1 optional and pre-checked, 0 optional and unchecked, 3 any other (fixed). */
    public static int getScopeCheckType(String scope, Authorization.Request request) {
        if (has(request.scope, scope)) {
            return 2;
        }
        if (has(request.optionalScope1, scope)) {
            return 1;
        }
        return has(request.optionalScope0, scope) ? 0 : 3;
    }

    public static String joinScopes(List<String> scopes) {
        return scopes == null ? "" : TextUtils.join(",", scopes);
    }

    public static Authorization.Request parseRequest(Bundle arguments) {
        Authorization.Request request = new Authorization.Request();
        if (arguments != null) {
            request.clientKey = arguments.getString("client_key");
            request.scope = arguments.getString("scope");
            request.optionalScope0 = arguments.getString("optional_scope0");
            request.optionalScope1 = arguments.getString("optional_scope1");
            request.state = arguments.getString("state");
            request.maskPhoneNumber = arguments.getString("mask_phone_number", "");
            request.isThridAuthDialog = arguments.getBoolean("third_auth_dialog");
            request.extras = arguments.getBundle("extras");
        }
        return request;
    }

    public void requestAuth(Activity activity, Authorization.Request request, String scopes, String ticket,
                            AuthRequestCallback callback) {
        if (TextUtils.isEmpty(request.clientKey)) {
            callback.onFailed(7, null, "client key missing");
            return;
        }
        String code = Base64.encodeToString((request.clientKey + ":" + scopes + ":" + request.state).getBytes(),
                Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        callback.onSuccess(code, scopes);
    }
}
