/*
 * The settings framework's configuration: the context, the service that asks the settings server,
 * whether this is the main process, and the AB-version and log services.
 */
package com.bytedance.news.common.settings;

import android.content.Context;

import com.bytedance.news.common.settings.api.AbVersionService;
import com.bytedance.news.common.settings.api.SettingsLogService;
import com.bytedance.news.common.settings.api.SettingsRequestService;

public final class SettingsConfig {
    public final Context context;
    public final SettingsRequestService requestService;
    public final boolean mainProcess;
    public final AbVersionService abVersionService;
    public final SettingsLogService logService;

    private SettingsConfig(Builder builder) {
        context = builder.context;
        requestService = builder.requestService;
        mainProcess = builder.mainProcess;
        abVersionService = builder.abVersionService;
        logService = builder.logService;
    }

    public static final class Builder {
        private Context context;
        private SettingsRequestService requestService;
        private boolean mainProcess;
        private AbVersionService abVersionService;
        private SettingsLogService logService;

        public Builder context(Context context) { this.context = context; return this; }

        public Builder requestService(SettingsRequestService service) { this.requestService = service; return this; }

        public Builder mainProcess(boolean mainProcess) { this.mainProcess = mainProcess; return this; }

        public Builder abVersionService(AbVersionService service) { this.abVersionService = service; return this; }

        public Builder logService(SettingsLogService service) { this.logService = service; return this; }

        public SettingsConfig build() {
            return new SettingsConfig(this);
        }
    }
}
