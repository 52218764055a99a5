package com.ss.android.update;

/** Told about a check's outcome (status 1: an update is there, 0: none, -1: the check failed). */
public interface OnUpdateStatusListener {
    void onUpdateStatusChanged(int status);

    void onCheckResult(boolean hasUpdate, boolean forceUpdate);

    void onPrepare(boolean forceUpdate);

    void onProgress(int current, int total, boolean forceUpdate);

    void onStatusMessage(int status, String message, boolean forceUpdate);
}
