/*
 * Supplies the settings framework with two configurations. The eager one is built from the app
 * context, a request service, a log service, an A/B version service and a main-process flag. The
 * lazy one carries only the app's update version code. The three services and the flag are fixed
 * in the constructor, so getConfig reuses the same objects each time. getConfig builds its
 * configuration on the first call and returns that cached object afterwards. getLazyConfig builds
 * a new object on every call and uses "0" as the version when reading the code throws.
 */
package com.quatetix.business_base.settings;

import com.quatetix.business_base.applog.AuroraAppContext;
import com.bytedance.news.common.settings.SettingsConfigProvider;
import com.bytedance.services.apm.api.IEnsure;
import com.ss.android.k.g.f_2;

public class SettingsConfigProviderImpl implements SettingsConfigProvider {
    private static final String TAG = SettingsConfigProviderImpl.class.getSimpleName();
    private com.bytedance.news.common.settings.b config;
    private SettingsRequestService settingsRequestService;
    private SettingsLogService settingsLogService;
    private SettingsAbVersionService settingsAbVersionService;
    private boolean isMainProcess;


    public SettingsConfigProviderImpl() {
        settingsRequestService = new SettingsRequestService();
        settingsLogService = new SettingsLogService();
        settingsAbVersionService = new SettingsAbVersionService();
        // Computed once at construction from the app context and reused by the configuration that
        // getConfig builds later.
        isMainProcess = f_2.i(AuroraAppContext.instance().getContext());
    }

    @Override
    public com.bytedance.news.common.settings.b getConfig() {
        // Only the first call builds; every later call returns this same instance.
        if (config == null) {
            com.bytedance.news.common.settings.b.b_2 configBuilder = new com.bytedance.news.common.settings.b.b_2();
            configBuilder.b(AuroraAppContext.instance().getContext());
            configBuilder.d(settingsRequestService);
            configBuilder.c(isMainProcess);
            configBuilder.e(settingsAbVersionService);
            configBuilder.f(settingsLogService);
            config = configBuilder.a();
        }
        return config;
    }

    @Override
    public com.bytedance.news.common.settings.d_2 getLazyConfig() {
        String versionCode;
        try {
            versionCode = String.valueOf(AuroraAppContext.instance().getUpdateVersionCode());
        } catch (Exception e) {
            // The failure is reported only if the service lookup returns an IEnsure; when it
            // returns null, reporting is skipped.
            IEnsure iEnsure = com.bytedance.news.common.service.manager.d_2.a(IEnsure.class);
            if (iEnsure != null) {
                iEnsure.ensureNotReachHere(e, "getLazyConfig");
            }
            e.printStackTrace();
            // The fallback keeps the method returning a configuration instead of propagating the
            // exception.
            versionCode = "0";
        }
        com.bytedance.news.common.settings.d_2.b configBuilder = new com.bytedance.news.common.settings.d_2.b();
        configBuilder.b(versionCode);
        return configBuilder.a();
    }
}
