/*
 * Supplies the settings library with its configuration. The provider creates one request service,
 * one log service and one A/B-version service, and its constructor reads the main-process flag
 * once. getConfig builds the SettingsConfig on its first call and reuses it after that.
 * getLazyConfig builds a fresh LazyConfig on each call around the update version code. Both read
 * the AppCommonContext registered with ServiceManager, so that service must be registered before
 * the provider is constructed.
 */
package com.quatetix.aurora_settings;

import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.news.common.settings.LazyConfig;
import com.bytedance.news.common.settings.SettingsConfig;
import com.bytedance.news.common.settings.SettingsConfigProvider;
import com.bytedance.services.apm.api.IEnsure;
import com.bytedance.services.app.common.context.api.AppCommonContext;
import com.ss.android.common.util.ProcessUtils;

public class SettingsConfigProviderImpl implements SettingsConfigProvider {
    private static final String TAG = "SettingsConfigProviderImpl";
    private SettingsRequestServiceImpl settingsRequestService = new SettingsRequestServiceImpl();
    private SettingsLogServiceImpl settingsLogService = new SettingsLogServiceImpl();
    private SettingsAbVersionServiceImpl settingsAbVersionService = new SettingsAbVersionServiceImpl();
    private boolean isMainProcess;
    private SettingsConfig config;

    public SettingsConfigProviderImpl() {
        // This is computed once, so a provider keeps the answer for the process it was created in.
        isMainProcess = ProcessUtils.isMainProcess(ServiceManager.getService(AppCommonContext.class).getContext());
    }

    @Override
    public SettingsConfig getConfig() {
        // The config is built on the first call only, and every later call returns this same
        // object.
        if (config == null) {
            AppCommonContext appCommonContext = ServiceManager.getService(AppCommonContext.class);
            config = new SettingsConfig.Builder()
                    .context(appCommonContext.getContext())
                    .requestService(settingsRequestService)
                    .mainProcess(isMainProcess)
                    .abVersionService(settingsAbVersionService)
                    .logService(settingsLogService)
                    .build();
        }
        return config;
    }

    @Override
    public LazyConfig getLazyConfig() {
        String versionCode;
        // Any exception while reading the version code is reported to IEnsure when that service
        // exists, and the version code falls back to "0".
        try {
            AppCommonContext appCommonContext = ServiceManager.getService(AppCommonContext.class);
            versionCode = String.valueOf(appCommonContext.getUpdateVersionCode());
        } catch (Exception e) {
            IEnsure iEnsure = ServiceManager.getService(IEnsure.class);
            if (iEnsure != null) {
                iEnsure.ensureNotReachHere(e, "getLazyConfig");
            }

            e.printStackTrace();
            versionCode = "0";
        }
        LazyConfig lazyConfig = new LazyConfig.Builder()
                .updateVersionCode(versionCode)
                .build();
        return lazyConfig;
    }
}
