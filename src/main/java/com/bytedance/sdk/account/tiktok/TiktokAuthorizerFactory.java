/*
 * Once a Context is available, initializes AuthTracker, then registers a Tiktok authorizer built
 * from the stored app key with ServiceRegistry as the AuthHandler.
 */
package com.bytedance.sdk.account.tiktok;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.api.AuthTracker;
import com.bytedance.sdk.account.api.ContextInitializer;
import com.bytedance.sdk.account.api.ServiceRegistry;
import com.bytedance.sdk.account.authorize.callback.AuthHandler;

public class TiktokAuthorizerFactory implements ContextInitializer<AuthHandler> {
    public static ChangeQuickRedirect quickRedirect;

    public TiktokAuthorizerFactory(String accountAppKey) {
        this.appKey = accountAppKey;
    }

    @Override
    public void initialize(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, quickRedirect, false, 37838).isSupported) {
            return;
        }
        AuthTracker.init();
        // A new TiktokAuthorizer is built on each initialize call; with an empty appKey it gets no
        // client.
        ServiceRegistry.registerService(AuthHandler.class, new TiktokAuthorizer(context, appKey));
    }

    private String appKey;
}
