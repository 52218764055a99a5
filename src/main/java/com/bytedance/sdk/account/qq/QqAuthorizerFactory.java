/*
 * Once a Context is available, initializes AuthTracker, then builds a QQ authorizer from the
 * stored appId and launch flag and registers it with ServiceRegistry as the ActivityResultHandler.
 */
package com.bytedance.sdk.account.qq;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.api.AuthTracker;
import com.bytedance.sdk.account.api.ContextInitializer;
import com.bytedance.sdk.account.api.ServiceRegistry;
import com.bytedance.sdk.account.authorize.callback.ActivityResultHandler;

public class QqAuthorizerFactory implements ContextInitializer<ActivityResultHandler> {
    public static ChangeQuickRedirect quickRedirect;

    public QqAuthorizerFactory(String appId) {
        // Defaults isLaunchSafe to true.
        this(appId, true);
    }

    public QqAuthorizerFactory(String appId, boolean isLaunchSafe) {
        this.appId = appId;
        this.isLaunchSafe = isLaunchSafe;
    }

    @Override
    public void initialize(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, quickRedirect, false, 37828).isSupported) {
            return;
        }
        AuthTracker.init();
        // Each initialize call builds a new QqAuthorizer, so the SDK setup in its constructor runs
        // again.
        ServiceRegistry.registerService(ActivityResultHandler.class, new QqAuthorizer(context, appId, isLaunchSafe));
    }

    private String appId;
    private boolean isLaunchSafe;
}
