package com.bytedance.bdp.bdpbase.core;

/**
 * Told whether a plugin install finished.
 */
public interface IBdpPluginInstallListener {
    void onSuccess();

    void onFailed();
}
