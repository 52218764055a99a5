package com.bytedance.im.core.model;

/**
 * When a request was sent and answered, for its log line.
 */
public class TraceStruct {
    public long sendTime;
    public long receiveTime;
    public int retryCount;
}
