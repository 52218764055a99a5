/*
 * Initializes AuthTracker with a context and registers a WeChatAuthApi, built from the given app
 * id, as the Authenticator service. WXEntryActivity and login callers look that service up through
 * ServiceRegistry.
 */
package com.bytedance.sdk.account.wechat;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.api.AuthTracker;
import com.bytedance.sdk.account.api.ContextInitializer;
import com.bytedance.sdk.account.api.ServiceRegistry;
import com.bytedance.sdk.account.authorize.callback.Authenticator;

public class WeChatInitializer implements ContextInitializer<Authenticator> {

    public static ChangeQuickRedirect patchRedirect;
    private String appId;

    public WeChatInitializer(String appId) {
        this.appId = appId;
    }

    @Override
    public void initialize(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 37851).isSupported) {
            return;
        }
        // The tracker is initialized before the authenticator is registered, so it is ready before
        // any request can go through that service.
        AuthTracker.init();
        ServiceRegistry.registerService(Authenticator.class, new WeChatAuthApi(context, appId));
    }
}
