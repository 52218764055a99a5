/*
 * Hands each download to the adapter's worker executor so the caller returns at once; the
 * downloader then runs on that worker and reports through the model's notifier.
 */
package com.bytedance.flutter.vessel.dynamic.download;

import com.bytedance.flutter.vessel.dynamic.BaseDynamicAdapter;
import com.bytedance.flutter.vessel.dynamic.VesselDynamic;

/**
 * Runs downloads with the adapter's downloader on its worker executor.
 */
public class DynamicDownloadManager {
    private static final DynamicDownloadManager sInstance = new DynamicDownloadManager();

    public static DynamicDownloadManager getInstance() {
        return sInstance;
    }

    public void download(final DynamicDownloadModel model) {
        // The adapter is used without a null check, so VesselDynamic must have one before any
        // download.
        final BaseDynamicAdapter adapter = VesselDynamic.getAdapter();
        adapter.getWorkerExecutor().execute(new Runnable() {
            @Override
            public void run() {
                adapter.getDynamicDownloader().download(model);
            }
        });
    }
}
