// Stand-in for the praise-dialog library (app-store rating prompt): the host's configuration.
package com.bytedance.praisedialoglib.config;

public interface IPraiseConfig {
    INetworkConfig getNetworkConfig();

    IAppConfig getAppConfig();

    IUiConfig getUiConfig();

    ILocalConfig getLocalConfig();

    IExecutor getExecutor();
}
