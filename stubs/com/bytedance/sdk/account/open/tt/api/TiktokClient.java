// Stand-in for the TikTok open SDK's client com.bytedance.sdk.account.open.tt.api.TiktokClient (outside code, not
// served). No platform app is on the device, so a request is answered as the platform's authorization page would:
// it grants the requested scope with an auth code built from the request, and opens the caller's entry activity
// with the response.
package com.bytedance.sdk.account.open.tt.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import opensdk.tiktok.open.sdk.core.base.config.TiktokConfig;
import opensdk.tiktok.open.sdk.core.common.handler.TiktokEventListener;
import opensdk.tiktok.open.sdk.core.common.model.AuthRequest;

public class TiktokClient {
    /** The entry the SDK answers when the request names none. */
    public static final String DEFAULT_ENTRY = "com.bytedance.sdk.account.tiktok.TiktokLoginActivity";

    private final TiktokConfig config;

    public TiktokClient(TiktokConfig config) {
        this.config = config;
    }

    public boolean authorize(Activity activity, AuthRequest request) {
        if (config == null || TextUtils.isEmpty(config.clientKey) || activity == null) {
            return false;
        }
        AuthRequest.Response response = new AuthRequest.Response();
        if (TextUtils.isEmpty(request.scope)) {
            response.errorCode = -1;
            response.errorMsg = "no scope";
        } else {
            response.authCode = Base64.encodeToString((config.clientKey + ":" + request.scope + ":" + request.state).getBytes(),
                    Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
            response.state = request.state;
            response.grantedPermissions = request.scope;
        }
        Bundle bundle = new Bundle();
        response.toBundle(bundle);
        String entry = TextUtils.isEmpty(request.callerLocalEntry) ? DEFAULT_ENTRY : request.callerLocalEntry;
        activity.startActivity(new Intent().setComponent(new ComponentName(activity, entry)).putExtras(bundle));
        return true;
    }

    /** Reads a response the platform sent back and hands it to the listener. */
    public boolean handleIntent(Intent intent, TiktokEventListener listener) {
        AuthRequest.Response response = intent == null ? null : AuthRequest.Response.fromBundle(intent.getExtras());
        if (response == null) {
            listener.handleIntent(intent);
            return false;
        }
        listener.handleResult(response);
        return true;
    }
}
