package com.bytedance.bdp.bdpplatform.service.plugin;

import com.bytedance.bdp.bdpbase.core.BdpPluginConfig;
import com.bytedance.bdp.bdpbase.core.BdpPluginService;

/**
 * Plugins: the host ships no plugin framework, so no plugin is ever ready, installs fail and
 * plugin classes are not found.
 */
public class PluginServiceImpl implements BdpPluginService {
    @Override
    public boolean isPluginReady(String pluginName) {
        return false;
    }

    @Override
    public Class<?> loadPluginClass(String pluginName, String className) throws ClassNotFoundException {
        throw new ClassNotFoundException(className + " (plugin " + pluginName + " is not installed)");
    }

    @Override
    public void install(BdpPluginConfig config) {
        if (config != null && config.getListener() != null) {
            config.getListener().onFailed();
        }
    }
}
