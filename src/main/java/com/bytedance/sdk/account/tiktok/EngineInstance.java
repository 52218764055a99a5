/*
 * authorize stores the caller's callback and maps the account request onto the client's own
 * request: scopes are joined by commas, and state and caller entry are copied. deliverResult later
 * takes and clears that callback and tracks the outcome. It then turns the response into a Bundle
 * on success or an AuthResult on failure. The callback sits in one static soft reference, so a
 * second authorize replaces the first one's callback, and the garbage collector may clear it
 * before the result arrives.
 */
package com.bytedance.sdk.account.tiktok;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.AuthCallback;
import com.bytedance.sdk.account.api.AuthRequest;
import com.bytedance.sdk.account.api.AuthResult;
import com.bytedance.sdk.account.api.AuthTracker;
import com.bytedance.sdk.account.open.tt.api.TiktokClient;

import java.lang.ref.SoftReference;

/**
 * Sends account auth requests through the TikTok client and hands the response that
 * TiktokLoginActivity receives back to the request's callback. One request is pending at a time.
 */
public class EngineInstance {
    /**
     * Shared by authorize and deliverResult. If the soft reference was cleared, the result is
     * still tracked but reaches no callback.
     */
    private static SoftReference<AuthCallback> pendingCallback;

    public static boolean authorize(Activity activity, TiktokClient client, AuthRequest request, AuthCallback callback) {
        if (client == null) {
            // Without a client nothing is sent, and any earlier pending callback is dropped as
            // well.
            pendingCallback = null;
            return false;
        }
        pendingCallback = new SoftReference<>(callback);
        opensdk.tiktok.open.sdk.core.common.model.AuthRequest req = new opensdk.tiktok.open.sdk.core.common.model.AuthRequest();
        req.scope = TextUtils.join(",", request.scopes);
        req.state = request.state;
        req.callerLocalEntry = request.callerLocalEntry;
        return client.authorize(activity, req);
    }

    /** A null response means the entry activity got an intent without one. */
    public static void deliverResult(opensdk.tiktok.open.sdk.core.common.model.AuthRequest.Response response) {
        // The callback is read and cleared before anything else, so a later response cannot reach
        // the same callback twice.
        AuthCallback callback = pendingCallback != null ? pendingCallback.get() : null;
        pendingCallback = null;
        // Success needs error code 0 and a non-empty auth code. A response with code 0 and an
        // empty auth code falls through to the failure path and is reported with code 0.
        if (response != null && response.errorCode == 0 && !TextUtils.isEmpty(response.authCode)) {
            AuthTracker.track("toutiao_v2", 1, null, null, false, null);
            if (callback != null) {
                Bundle bundle = new Bundle();
                bundle.putString("auth_code", response.authCode);
                bundle.putString("state", response.state);
                bundle.putString("grantedPermissions", response.grantedPermissions);
                callback.onSuccess(bundle);
            }
            return;
        }
        // A null response gets Integer.MAX_VALUE as its code, so it reads as neither success (0)
        // nor cancel (-2).
        AuthResult result = response == null ? new AuthResult(Integer.MAX_VALUE, "response null")
                : new AuthResult(response.errorCode, response.errorMsg);
        // -2 marks a cancelled authorization, as on the other platforms.
        result.cancelled = response != null && response.errorCode == -2;
        AuthTracker.track("toutiao_v2", 0, result.code, result.message, result.cancelled, null);
        if (callback != null) {
            callback.onFailure(result);
        }
    }
}
