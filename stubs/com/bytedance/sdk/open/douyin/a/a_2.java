// Stand-in for the Douyin open SDK's client com.bytedance.sdk.open.douyin.a.a_2 (outside code, not served). No
// Douyin app is on the device, so a request is answered as the platform's own authorization page would: it grants
// the requested scopes with an auth code built from the request, and opens the caller's entry activity with the
// response, as the platform does.
package com.bytedance.sdk.open.douyin.a;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.b_2;

public class a_2 {
    /** The entry the SDK answers when the request names none. */
    public static final String DEFAULT_ENTRY = "com.bytedance.sdk.account.douyin.AuthActivity";

    private final Activity activity;
    private final b_2 config;

    public a_2(Activity activity, b_2 config) {
        this.activity = activity;
        this.config = config;
    }

    /** Whether the platform app supports authorization: no app is installed. */
    public boolean a() {
        return false;
    }

    /** Whether the platform app is installed: not on this device. */
    public boolean b() {
        return false;
    }

    /** Whether authorization needs an explicit confirmation. */
    public boolean c() {
        return false;
    }

    public boolean a(Authorization.Request request) {
        return authorize(request);
    }

    public boolean b(Authorization.Request request) {
        return authorize(request);
    }

    public boolean c(Authorization.Request request) {
        return authorize(request);
    }

    private boolean authorize(Authorization.Request request) {
        if (config == null || TextUtils.isEmpty(config.clientKey)) {
            return false;
        }
        Authorization.Response response = new Authorization.Response();
        if (TextUtils.isEmpty(request.scope)) {
            response.errorCode = -1;
            response.errorMsg = "no scope";
        } else {
            response.authCode = Base64.encodeToString((config.clientKey + ":" + request.scope + ":" + request.state).getBytes(),
                    Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
            response.state = request.state;
            response.grantedPermissions = request.scope;
        }
        response.extras = request.extras;
        Bundle bundle = new Bundle();
        response.toBundle(bundle);
        String entry = TextUtils.isEmpty(request.callerLocalEntry) ? DEFAULT_ENTRY : request.callerLocalEntry;
        activity.startActivity(new Intent().setComponent(new ComponentName(activity, entry)).putExtras(bundle));
        return true;
    }

    /** Reads a response the platform sent back and hands it to the handler. */
    public boolean a(Intent intent, com.bytedance.sdk.open.aweme.a.a.a_2 handler) {
        Authorization.Response response = intent == null ? null : Authorization.Response.fromBundle(intent.getExtras());
        if (response == null) {
            handler.a(intent);
            return false;
        }
        handler.a(response);
        return true;
    }
}
