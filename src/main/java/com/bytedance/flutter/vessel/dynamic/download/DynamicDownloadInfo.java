package com.bytedance.flutter.vessel.dynamic.download;

/**
 * State of one download: its length once known (0 before), and on failure a code and the cause.
 */
public class DynamicDownloadInfo {
    public long totalBytes;
    public int errorCode;
    public Throwable errorException;
}
