/*
 * Wraps the Tencent SDK's QQ login behind the account module's handler types. launchAuth starts a
 * login with a listener that it also keeps in a field, and onActivityResult later feeds the
 * matching activity result back through that same listener. Errors, cancellations and completions
 * are recorded with AuthTracker under "qzone_sns" before the caller's AuthCallback is told of
 * failure or success. Because of this, launchAuth must run before onActivityResult can deliver
 * anything.
 */
package com.bytedance.sdk.account.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.api.AuthCallback;
import com.bytedance.sdk.account.api.AuthResult;
import com.bytedance.sdk.account.api.AuthTracker;
import com.bytedance.sdk.account.authorize.callback.ActivityResultHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QqAuthorizer implements ActivityResultHandler {
    public static ChangeQuickRedirect quickRedirect;

    Tencent tencent;
    /**
     * Set by launchAuth and read by onActivityResult; while it is null, activity results are
     * ignored.
     */
    IUiListener listener;
    String appId;

    QqAuthorizer(Context context, String appId, boolean isLaunchSafe) {
        this.appId = appId;
        // Only the application context is handed to the SDK, not the context the caller passed in.
        tencent = Tencent.createInstance(appId, context.getApplicationContext());
        // This is a static call, so the flag is set on the Tencent class rather than on this
        // instance, and the most recently constructed authorizer decides its value.
        Tencent.setIsPermissionGranted(isLaunchSafe);
    }

    @Override
    public void launchAuth(Activity activity, String scope, final AuthCallback callback) {
        // When the patch proxy reports this call as supported, the method returns at once and none
        // of the body below runs.
        if (PatchProxy.proxy(new Object[]{activity, scope, callback}, this, quickRedirect, false, 37825).isSupported) {
            return;
        }
        // Each call replaces the stored listener, so onActivityResult routes results only to the
        // latest login.
        listener = new IUiListener() {// 登录授权回调
            @Override
            public void onError(UiError e) {
                if (PatchProxy.proxy(new Object[]{e}, this, quickRedirect, false, 37821).isSupported) {
                    return;
                }
                AuthResult result = new AuthResult(e.errorCode, e.errorMessage, e.errorDetail);
                // Status 0 here and in onCancel, against 1 in onComplete, marks an unsuccessful
                // outcome. The message and detail are joined by a comma, so "x" and "y" give "x,
                // y".
                AuthTracker.track("qzone_sns", 0, result.code, result.message + ", " + result.detail, false,
                        null);
                callback.onFailure(result);
            }

            @Override
            public void onCancel() {
                if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 37824).isSupported) {
                    return;
                }
                // Cancellation is tracked with the cancel flag set and no code or message, and the
                // caller receives it as a failure.
                AuthTracker.track("qzone_sns", 0, null, null, true, null);
                callback.onFailure(new AuthResult(true));
            }

            @Override
            public void onComplete(Object response) {
                if (PatchProxy.proxy(new Object[]{response}, this, quickRedirect, false, 37823).isSupported) {
                    return;
                }
                // Any response that is not a JSONObject throws ClassCastException here. optString
                // yields an empty string for a missing key, so the bundle always carries all three
                // keys.
                JSONObject obj = (JSONObject) response;
                String openID = obj.optString("openid");
                String accessToken = obj.optString("access_token");
                String expiresIn = obj.optString("expires_in");

                Bundle bundle = new Bundle();
                bundle.putString("openid", openID);
                bundle.putString("access_token", accessToken);
                bundle.putString("expires_in", expiresIn);
                AuthTracker.track("qzone_sns", 1, null, null, false, null);
                callback.onSuccess(bundle);
            }

            @Override
            public void onWarning(int i) {
                if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, quickRedirect, false, 37822).isSupported) {
                    return;
                }
                Log.d("QQServiceImpl", "IUiListener onWarning: " + i);
            }
        };
        tencent.login(activity, scope, listener);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(requestCode), new Integer(resultCode), data}, this, quickRedirect, false, 37826).isSupported) {
            return;
        }
        // Results that arrive before any launchAuth call are dropped, because no listener exists
        // yet.
        if (listener != null) {
            int qqLoginRequestCode = 11101; // QQ login request code
            if (requestCode == qqLoginRequestCode) {
                Tencent.onActivityResultData(resultCode, resultCode, data, listener);
            }
        }
    }
}
