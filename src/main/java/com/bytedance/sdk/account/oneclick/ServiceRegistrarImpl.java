/*
 * Builds a OneClickManager from the ConfigBuilder captured at construction and registers it as the
 * SessionHandler service when initialized with a context. Each initialize call that the patch
 * proxy does not short-circuit creates and registers a new manager.
 */
package com.bytedance.sdk.account.oneclick;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import com.bytedance.sdk.account.api.ContextInitializer;
import com.bytedance.sdk.account.api.ServiceRegistry;
import com.bytedance.sdk.account.authorize.callback.SessionHandler;

public class ServiceRegistrarImpl implements ContextInitializer<SessionHandler> {
    public static ChangeQuickRedirect quickRedirect;
    private final ConfigBuilder manager;

    public ServiceRegistrarImpl(ConfigBuilder configBuilder) {
        this.manager = configBuilder;
    }

    @Override // com.bytedance.sdk.account.api.ContextInitializer
    public void initialize(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, quickRedirect, false, 37752).isSupported) {
            return;
        }
        ServiceRegistry.registerService(SessionHandler.class, new OneClickManager(context, this.manager));
    }
}
