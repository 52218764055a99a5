package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.callback.ResultCallback2;

/**
 * Pull of the recent link (link mode 1): this client keeps one message stream per inbox, so it
 * pulls that stream by user and then reports success.
 */
public class GetRecentMsgHandler {
    private final int inboxType;
    private final ResultCallback2<Boolean> callback;

    GetRecentMsgHandler(int inboxType) {
        this(inboxType, null);
    }

    GetRecentMsgHandler(int inboxType, ResultCallback2<Boolean> callback) {
        this.inboxType = inboxType;
        this.callback = callback;
    }

    void pull(int reason) {
        new GetMsgByUserHandler(inboxType).pull(reason);
        if (callback != null) {
            callback.onSuccess(true);
        }
    }
}
