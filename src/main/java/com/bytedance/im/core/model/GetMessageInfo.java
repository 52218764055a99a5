package com.bytedance.im.core.model;

/**
 * Where a batch of received messages came from: the pull's inbox and reason.
 */
public class GetMessageInfo {
    public int inboxType;
    public int reason;

    public GetMessageInfo() {
    }

    public GetMessageInfo(int inboxType, int reason) {
        this.inboxType = inboxType;
        this.reason = reason;
    }
}
