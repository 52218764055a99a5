package com.bytedance.bdp.bdpbase.core;

/**
 * Told how a plugin install goes: download progress, then success or failure.
 */
public interface IBdpPluginInstallListener {
    void onSuccess();

    void onFailed();

    void onDownloadProgressUpdate(long current, long total);
}
