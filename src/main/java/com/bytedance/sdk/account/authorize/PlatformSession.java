package com.bytedance.sdk.account.authorize;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.AuthCallback;
import com.bytedance.sdk.account.api.AuthResult;
import com.bytedance.sdk.account.core.result.AccountResult;
import com.bytedance.sdk.account.platform.AuthClient;

import java.util.HashMap;
import java.util.Map;

/**
 * A sign-in or bind through a third-party platform: receives the platform's answer as an
 * AuthCallback, and holds what the flows send on to the account service.
 */
public abstract class PlatformSession implements AuthCallback {
    /** The flow that turns each platform's answer into an account request, by platform name. */
    static final Map<String, AuthFlow.FlowFactory> flowFactories = new HashMap<>();

    protected final Context context;
    /** The app's id on the platform; appId is the same value under the name the service calls use. */
    final String platformAppId;
    final String appId;
    final String appKey;
    final String platform;
    Map<String, String> params;
    Map<String, String> extras;
    int authType;
    /** The account service's platform calls. */
    final AuthClient api;
    final AuthClient serviceSession;

    /**
     * The sessions' callers pass the app id second and the platform name third.
     */
    protected PlatformSession(Context context, String platformAppId, String platform) {
        this.context = context;
        this.platformAppId = platformAppId;
        this.appId = platformAppId;
        this.appKey = null;
        this.platform = platform;
        this.api = new AuthClient(context, platform);
        this.serviceSession = api;
    }

    /** A platform failure as an account result: the numeric code when there is one, else -1. */
    AccountResult convertResult(AuthResult result) {
        AccountResult accountResult = new AccountResult();
        accountResult.success = false;
        accountResult.platform = platform;
        accountResult.errorCode = -1;
        if (result != null) {
            try {
                if (!TextUtils.isEmpty(result.code)) {
                    accountResult.errorCode = Integer.parseInt(result.code);
                }
            } catch (NumberFormatException ignored) {
            }
            accountResult.errorMsg = result.cancelled ? "cancelled" : result.message;
        }
        return accountResult;
    }
}
