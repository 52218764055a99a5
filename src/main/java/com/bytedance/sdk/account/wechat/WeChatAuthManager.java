/*
 * Holds the callback of the WeChat authorization in progress and resolves it when the response
 * arrives. sendAuthRequest stores the callback and sends a SendAuth request; WXEntryActivity later
 * passes the SendAuth.Resp to handleResponse. handleResponse reports success with a Bundle or
 * failure with an AuthResult, tracks the outcome through AuthTracker, and clears the reference.
 */
package com.bytedance.sdk.account.wechat;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.api.AuthCallback;
import com.bytedance.sdk.account.api.AuthResult;
import com.bytedance.sdk.account.api.AuthTracker;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.ref.SoftReference;

public class WeChatAuthManager {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * A soft reference, so the garbage collector may clear the callback and the result is then
     * dropped without notice. Each new request replaces the earlier callback.
     */
    private static SoftReference<AuthCallback> callbackRef;

    public static void clearCallback() {
        callbackRef = null;
    }

    public static void handleResponse(SendAuth.Resp resp) {
        if (PatchProxy.proxy(new Object[]{resp}, null, patchRedirect, true, 37847).isSupported) {
            return;
        }
        if (resp == null) {
            notifyError(Integer.MAX_VALUE, "response null");
            return;
        }

        int errCode = resp.errCode;
        // On ERR_OK with a non-empty code, the bundle carries auth_code, state, url and openId.
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            String code = resp.code;
            try {
                if (!TextUtils.isEmpty(code)) {
                    String authCode = resp.code; // auth_code
                    String state = resp.state; // state
                    String url = resp.url;
                    String openId = resp.openId;

                    Bundle bundle = new Bundle();
                    bundle.putString("auth_code", authCode);
                    bundle.putString("state", state);
                    bundle.putString("url", url);
                    bundle.putString("openId", openId);
                    if (callbackRef != null && callbackRef.get() != null) {
                        AuthTracker.track("weixin", 1, null, null, false, null);
                        callbackRef.get().onSuccess(bundle);
                    }
                    // Cleared even when no callback was present, so a repeated response finds
                    // nothing to notify.
                    callbackRef = null;
                    return;
                }
            } catch (Exception ignore) {
            }
            // An OK response with an empty code, or an exception while building or delivering the
            // bundle, ends here as invalid_response with code Integer.MAX_VALUE. If onSuccess
            // throws, the same callback also gets onFailure, because the reference is not yet
            // cleared.
            notifyError(Integer.MAX_VALUE, "invalid_response");
        } else {
            notifyError(errCode, resp.errStr);
        }
    }

    private static void notifyError(int code, String message) {
        if (PatchProxy.proxy(new Object[]{new Integer(code), message}, null, patchRedirect, true, 37848).isSupported) {
            return;
        }
        if (callbackRef != null && callbackRef.get() != null) {
            AuthResult authResult = new AuthResult(code, message);
            // A user cancel is reported through onFailure with cancelled set to true, so callers
            // can tell it apart from an error.
            if (code == BaseResp.ErrCode.ERR_USER_CANCEL) {
                authResult.cancelled = true;
            }
            AuthTracker.track("weixin", 0, authResult.code, authResult.message, authResult.cancelled, null);
            callbackRef.get().onFailure(authResult);
        }
        callbackRef = null;
    }

    public static boolean sendAuthRequest(IWXAPI api, String scope, String state, AuthCallback callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{api, scope, state, callback}, null, patchRedirect, true, 37849);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        try {
            // A null api fails immediately and clears any older callback.
            if (api == null) {
                callbackRef = null;
                return false;
            }
            // The callback is stored before sending so that handleResponse can find it. It stays
            // stored when sendReq returns false and is cleared only when an exception is thrown.
            callbackRef = new SoftReference<>(callback);

            // send oauth request
            SendAuth.Req req = new SendAuth.Req();
            req.scope = scope;
            req.state = state;
            return api.sendReq(req);
        } catch (Exception e) {
            callbackRef = null;
            e.printStackTrace();
            return false;
        }
    }
}
