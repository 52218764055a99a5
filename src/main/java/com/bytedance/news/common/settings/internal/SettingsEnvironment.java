/*
 * The settings framework's environment: the application context it works in, set by its host or,
 * until then, the app's common context (AppCommonContext, registered as the app attaches).
 */
package com.bytedance.news.common.settings.internal;

import android.content.Context;

import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.services.app.common.context.api.AppCommonContext;

public final class SettingsEnvironment {
    private static Context sContext;

    private SettingsEnvironment() {
    }

    public static Context getContext() {
        AppCommonContext app = sContext == null ? ServiceManager.getService(AppCommonContext.class) : null;
        return app == null ? sContext : app.getContext().getApplicationContext();
    }

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }
}
