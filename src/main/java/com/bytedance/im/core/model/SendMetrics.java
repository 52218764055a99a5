package com.bytedance.im.core.model;

/**
 * How long sending a message took.
 */
public class SendMetrics {
    public long startTime;
    public long endTime;
    public int retryCount;
}
