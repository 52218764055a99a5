/*
 * DefaultDynamicDownloader calls onStart, then onFail, or onProgress once followed by onSuccess or
 * onFail.
 */
package com.bytedance.flutter.vessel.dynamic.download;

/**
 * Told how one download goes.
 */
public interface IDynamicDownloadNotifier {
    void onStart();

    void onProgress(DynamicDownloadInfo info);

    void onSuccess(DynamicDownloadInfo info);

    void onFail(DynamicDownloadInfo info);
}
