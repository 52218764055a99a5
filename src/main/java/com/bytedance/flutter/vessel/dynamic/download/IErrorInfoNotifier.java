package com.bytedance.flutter.vessel.dynamic.download;

/**
 * Shows the host a message about a failed download, install or config check.
 */
public interface IErrorInfoNotifier {
    void onErrorInfo(String msg);
}
