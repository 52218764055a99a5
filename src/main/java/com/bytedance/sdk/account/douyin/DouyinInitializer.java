/*
 * ContextInitializer that, when ServiceRegistry.initModules runs it, initializes AuthTracker and
 * registers a DouyinAccountService for the stored app key under ActivityLoginHandler.class.
 * AuthActivity will not start authorization until this has happened.
 */
package com.bytedance.sdk.account.douyin;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.api.AuthTracker;
import com.bytedance.sdk.account.api.ContextInitializer;
import com.bytedance.sdk.account.api.ServiceRegistry;
import com.bytedance.sdk.account.authorize.callback.ActivityLoginHandler;

public class DouyinInitializer implements ContextInitializer<ActivityLoginHandler> {
    public static ChangeQuickRedirect quickRedirect;
    private String appKey;

    public DouyinInitializer(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public void initialize(Context context) {
        if (PatchProxy.proxy(new Object[] {context}, this, quickRedirect, false, 37697).isSupported) {
            return;
        }
        AuthTracker.init();
        // Each call builds a new service that replaces any earlier registration and, for a
        // non-empty key, passes a new config to a_2 again.
        ServiceRegistry.registerService(ActivityLoginHandler.class, new DouyinAccountService(appKey));
    }
}
