/*
 * Callbacks for a streamed package download, covering start with a host, progress, retries with
 * host, error, status and size, and ending by finish with file, time and size, stop, or error.
 */
package com.bytedance.bdp.appbase.meta.impl.pkgloader.streamloader;

import androidx.annotation.Keep;

import com.bytedance.bdp.bdpbase.annotation.AnyProcess;

import java.io.File;

@Keep
@AnyProcess
public interface StreamDownloadListener {
    void onDownloadStart(String HOST);

    void onStreamDownloadStop();

    void onDownloadProgress(int progress);

    void onRetry(String retryInfo, String host, String error, int statusCode, long totalSize);

    void onStreamDownloadFinish(File apkFile, int totalDownloadTime, long totalSize);

    void onStreamDownloadError(String error, int statusCode, long totalSize);
}
