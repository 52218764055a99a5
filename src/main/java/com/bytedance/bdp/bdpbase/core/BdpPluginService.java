/*
 * Plugins are named by string. install takes a BdpPluginConfig, and loadPluginClass may throw
 * ClassNotFoundException.
 */
package com.bytedance.bdp.bdpbase.core;

import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * Installs plugins and loads their classes.
 */
public interface BdpPluginService extends IBdpService {
    boolean isPluginReady(String pluginName);

    Class<?> loadPluginClass(String pluginName, String className) throws ClassNotFoundException;

    void install(BdpPluginConfig config);
}
