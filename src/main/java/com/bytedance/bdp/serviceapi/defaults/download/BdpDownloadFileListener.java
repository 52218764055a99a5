package com.bytedance.bdp.serviceapi.defaults.download;

/**
 * Told how a file download goes; progress and the downloader's intermediate actions are
 * optional to hear.
 */
public interface BdpDownloadFileListener {
    void onDownloadPrepared(BdpDownloadFileTask task);

    void onDownloadStart(BdpDownloadFileTask task);

    default void onDownloadProgress(BdpDownloadFileTask task, long currentBytes, long totalBytes) {
    }

    void onDownloadPaused(BdpDownloadFileTask task);

    void onDownloadSuccess(BdpDownloadFileTask task);

    void onDownloadFailed(BdpDownloadFileTask task, String rawErrMsg, Throwable error);

    void onDownloadCanceled(BdpDownloadFileTask task);

    /** An intermediate step such as "first_start", "retry" or "retry_delay" with its details. */
    default void onDownloadActions(String action, BdpDownloadFileTask task, Object info) {
    }
}
