package com.bytedance.flutter.vessel.dynamic.download;

import java.util.Map;

/**
 * One file to fetch: from url into dirPath/name, optionally only over Wi-Fi, with extra request
 * headers (may be null).
 */
public class DynamicDownloadModel {
    public final String url;
    public final String name;
    public final String dirPath;
    public final boolean wifiOnly;
    public final Map<String, String> headers;
    public final IDynamicDownloadNotifier notifier;

    public DynamicDownloadModel(String url, String name, String dirPath, boolean wifiOnly,
                                Map<String, String> headers, IDynamicDownloadNotifier notifier) {
        this.url = url;
        this.name = name;
        this.dirPath = dirPath;
        this.wifiOnly = wifiOnly;
        this.headers = headers;
        this.notifier = notifier;
    }
}
