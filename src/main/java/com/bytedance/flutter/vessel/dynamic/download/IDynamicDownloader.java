package com.bytedance.flutter.vessel.dynamic.download;

/**
 * Fetches one file, telling the model's notifier how it goes. Runs on the calling thread.
 */
public interface IDynamicDownloader {
    void download(DynamicDownloadModel model);
}
