// Stand-in for the praise-dialog library: holds the host's configuration.
package com.bytedance.praisedialoglib.manager;

import android.app.Application;

import com.bytedance.praisedialoglib.config.IAppConfig;
import com.bytedance.praisedialoglib.config.ILocalConfig;
import com.bytedance.praisedialoglib.config.IPraiseConfig;
import com.bytedance.praisedialoglib.config.IUiConfig;

public class PraiseConfigManager {
    private static final PraiseConfigManager INSTANCE = new PraiseConfigManager();
    private IAppConfig appConfig;
    private IUiConfig uiConfig;
    private ILocalConfig localConfig;

    public static PraiseConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(IPraiseConfig config, Application app) {
        appConfig = config.getAppConfig();
        uiConfig = config.getUiConfig();
        localConfig = config.getLocalConfig();
    }

    public IAppConfig getAppConfig() {
        return appConfig;
    }

    public IUiConfig getUiConfig() {
        return uiConfig;
    }

    public ILocalConfig getLocalConfig() {
        return localConfig;
    }
}
