package com.bytedance.bdp.bdpbase.manager;

import java.util.Map;

/**
 * The host's runtime provider; it also names each plugin's runtime provider class.
 */
public interface IBdpHostRuntimeProvider extends IBdpRuntimeProvider {
    Map<String, String> getPluginRuntimeProvider();
}
