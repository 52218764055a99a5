// Stand-in for the settings framework (outside SDK): the app's context and services for settings.
package com.bytedance.news.common.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.news.common.settings.api.AbVersionService;
import com.bytedance.news.common.settings.api.SettingsLogService;
import com.bytedance.news.common.settings.api.SettingsLogger;
import com.bytedance.news.common.settings.api.SettingsRequestService;

public final class SettingsConfig {
    private final Context context;
    private final SettingsRequestService requestService;
    private final AbVersionService abVersionService;
    private final SettingsLogService logService;
    private final boolean mainProcess;

    SettingsConfig(Builder b) {
        context = b.context;
        requestService = b.requestService;
        abVersionService = b.abVersionService;
        logService = b.logService;
        mainProcess = b.mainProcess;
    }

    public Context getContext() { return context; }
    public SettingsRequestService getRequestService() { return requestService; }
    public AbVersionService getAbVersionService() { return abVersionService; }
    public boolean isMainProcess() { return mainProcess; }

    /** The named preferences; one file serves every process here. */
    public SharedPreferences getSharedPreferences(Context context, String name, int mode, boolean multiprocess) {
        return context.getSharedPreferences(name, mode);
    }

    /** Writes through the log service while it is enabled; null without one. */
    public SettingsLogger getLogger() {
        if (logService == null) return null;
        return (tag, msg) -> {
            if (logService.isLogEnabled()) logService.logError(tag, msg);
        };
    }

    public static final class Builder {
        Context context;
        SettingsRequestService requestService;
        AbVersionService abVersionService;
        SettingsLogService logService;
        boolean mainProcess = true;

        public Builder context(Context value) { context = value; return this; }
        public Builder requestService(SettingsRequestService value) { requestService = value; return this; }
        public Builder abVersionService(AbVersionService value) { abVersionService = value; return this; }
        public Builder logService(SettingsLogService value) { logService = value; return this; }
        public Builder mainProcess(boolean value) { mainProcess = value; return this; }

        public SettingsConfig build() {
            return new SettingsConfig(this);
        }
    }
}
