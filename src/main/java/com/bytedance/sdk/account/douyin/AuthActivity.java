/*
 * Activity that receives the result of an authorization request. On creation it stops unless an
 * ActivityLoginHandler is registered; otherwise it hands its launching Intent, with itself as
 * handler, to the object returned by a_2.a(this). The response and Intent callbacks forward to
 * DouyinAuthHelper.onAuthResponse and then finish the activity.
 */
package com.bytedance.sdk.account.douyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.api.AuthTracker;
import com.bytedance.sdk.account.api.ServiceRegistry;
import com.bytedance.sdk.account.authorize.callback.ActivityLoginHandler;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

public class AuthActivity extends Activity implements com.bytedance.sdk.open.aweme.a.a.a_2 {
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Incoming requests are ignored, and the activity is not finished here.
     */
    @Override
    public void a(com.bytedance.sdk.open.aweme.a.b.a_2 req) {}

    @Override
    public void a(com.bytedance.sdk.open.aweme.a.b.b_2 resp) {
        if (PatchProxy.proxy(new Object[] {resp}, this, quickRedirect, false, 37677).isSupported) {
            return;
        }
        // Responses of other types notify no callback, but the activity still finishes.
        if (resp instanceof Authorization.Response) {
            DouyinAuthHelper.onAuthResponse((Authorization.Response) resp);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[] {savedInstanceState}, this, quickRedirect, false, 37678).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        if (ServiceRegistry.getService(ActivityLoginHandler.class) == null) {
            // Reports the failure to AuthTracker with code and message "not init" and closes
            // without calling any AuthCallback, because no attempt was started through the helper.
            AuthTracker.onAuthResult("aweme", 0, "not init", "not init", false, null);
            finish();
        } else {
            com.bytedance.sdk.open.douyin.a_2.a(this).a(getIntent(), this);
        }
    }

    @Override
    public void a(Intent intent) {
        if (PatchProxy.proxy(new Object[] {intent}, this, quickRedirect, false, 37679).isSupported) {
            return;
        }
        // Passing null makes onAuthResponse deliver a "response null" failure to the pending
        // callback.
        DouyinAuthHelper.onAuthResponse(null);
        finish();
    }
}
