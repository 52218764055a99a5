/*
 * Sends one unread count for an inbox with no params and no callback; the answer is ignored and
 * only lets executeNext run.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.UnreadCountReportRequestBody;

/**
 * Reports the unread count the client shows for an inbox.
 */
public class UnreadCountReportHandler extends IMBaseHandler<Boolean> {
    UnreadCountReportHandler() {
        super(IMCMD.UNREAD_COUNT_REPORT.getValue());
    }

    void report(int inboxType, long unreadCount) {
        UnreadCountReportRequestBody body = new UnreadCountReportRequestBody.Builder().unread_count(unreadCount).build();
        // The third argument is null and no extra params are passed, so nothing about the report
        // is kept for the answer.
        sendRequest(inboxType, new RequestBody.Builder().unread_count_report_body(body).build(), null);
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        return true;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        executeNext.run();
    }
}
