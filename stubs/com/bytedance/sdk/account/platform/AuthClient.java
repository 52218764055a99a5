// Stand-in for the account SDK's platform client com.bytedance.sdk.account.platform.AuthClient (outside code, not
// served): sends a platform's credential (token or code) to the sign-in server, which signs in the account
// linked to it (creating one for a credential not seen before) or, for a bind callback, links it to the
// signed-in account.
package com.bytedance.sdk.account.platform;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.account.AccountCallback;
import com.bytedance.sdk.account.core.result.AccountResult;
import com.bytedance.sdk.account.core.result.BaseResult;
import com.bytedance.sdk.account.f.PassportServer;
import com.bytedance.sdk.account.f.e_2;
import com.bytedance.sdk.account.network.common.ApiCallback;
import com.ss.android.account.SsAccountCallback;
import com.ss.android.account.c_2;

import java.util.Map;

public class AuthClient {
    private final Context context;
    private final String platform;

    public AuthClient(Context context, String platform) {
        this.context = context;
        this.platform = platform;
    }

    public static AuthClient getInstance(Context context) {
        return new AuthClient(context, null);
    }

    /** Removes the platform from the signed-in account (the call behind unbinding a platform). */
    public void login(String platform, ApiCallback<BaseResult> callback) {
        BaseResult result = new BaseResult();
        c_2 user = e_2.a(context).e();
        if (user == null) {
            result.errorCode = PassportServer.ERR_NOT_LOGGED_IN;
            result.errorMsg = "not logged in";
        } else if (user.g().remove(platform) == null) {
            result.errorCode = PassportServer.ERR_NOT_FOUND;
            result.errorMsg = platform + " not bound";
        } else {
            result.success = true;
        }
        callback.onSuccess(result);
    }

    private void send(String platformName, String credential, AccountCallback callback) {
        String name = platformName != null ? platformName : platform;
        AccountResult result = new AccountResult();
        result.platform = name;
        try {
            PassportServer.require(!TextUtils.isEmpty(credential), PassportServer.ERR_PARAM, "empty platform credential");
            String key = name + ":" + credential;
            c_2 user = PassportServer.find(key);
            if (callback instanceof SsAccountCallback) {
                c_2 current = e_2.a(context).e();
                PassportServer.require(current != null, PassportServer.ERR_NOT_LOGGED_IN, "not logged in");
                PassportServer.require(user == null || user == current, PassportServer.ERR_EXISTS, name + " account bound to another user");
                PassportServer.link(key, current);
                user = current;
            } else {
                user = PassportServer.signUp(key, null, name + " user");
                e_2.a(context).a(user);
            }
            user.g().put(name, new com.ss.android.account.b.a_2(name, name + " user", null, credential));
            result.success = true;
            result.userInfo = user;
            callback.dispatchSuccess(result);
        } catch (PassportServer.Refusal r) {
            result.errorCode = r.code;
            result.errorMsg = r.getMessage();
            callback.dispatchError(result, r.code);
        }
    }

    public void authWithAccessToken(String platformAppId, String platform, String accessToken, long expiresIn,
                                    Map<String, String> extras, AccountCallback callback) {
        send(platform, accessToken, callback);
    }

    public void authWithCode(String platformAppId, String platform, String code, long expiresIn,
                             Map<String, String> extras, AccountCallback callback) {
        send(platform, code, callback);
    }

    public void authWithIdToken(String platformAppId, String platform, String accessToken, String idToken, long expiresIn,
                                Map<String, String> extras, AccountCallback callback) {
        send(platform, idToken, callback);
    }

    public void authorizeWithPlatformToken(String appId, String platform, String accessToken, long expiresIn,
                                           Map<String, String> extras, AccountCallback callback) {
        send(platform, accessToken, callback);
    }

    public void authorizeWithAccessToken(String appId, String platform, String accessToken, long expiresIn,
                                         Map<String, String> params, AccountCallback callback) {
        send(platform, accessToken, callback);
    }

    public void exchangeAuthCode(String code, String appId, String appKey, Map<String, String> params, AccountCallback callback) {
        send(null, code, callback);
    }

    public void authorizeWithCode(String appId, String appKey, String code, long expiresIn, Map<String, String> params,
                                  AccountCallback callback) {
        send(null, code, callback);
    }

    public void authorizeWithCodeDirect(String appId, String appKey, String code, long expiresIn, Map<String, String> params,
                                        AccountCallback callback) {
        send(null, code, callback);
    }

    public void authorizeWithCodeAndFlags(String appId, String appKey, String code, String scope, boolean needAuth,
                                          boolean needExtras, Map<String, String> params, AccountCallback callback) {
        send(null, code, callback);
    }

    public void authorizeWithCodeExtended(String appId, String appKey, String code, String a, String b, String c, String d,
                                          long expiresIn, String e, String f, Map<String, String> params, AccountCallback callback) {
        send(null, code, callback);
    }
}
