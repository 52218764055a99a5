/*
 * Clears unread state for each conversation whose unread or badge count is above zero, using a
 * local-only mark on each. It then sends one empty request with the mark-all command. The response
 * only passes the request's own success to the callback and lets the queue move on.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.proto.IMCMD;

/**
 * Marks every conversation read: each one locally, then the server in one request.
 */
public class MarkAllConversationReadHandler extends IMBaseHandler<Boolean> {
    MarkAllConversationReadHandler() {
        super(IMCMD.MARK_ALL_CONVERSATIONS_READ.getValue());
    }

    void markAll() {
        for (Conversation conversation : ConversationManager.getInstance().getConversations()) {
            // Conversations with both counts at zero are skipped, so no local update or store is
            // queued for them.
            if (conversation.getUnreadCount() > 0 || conversation.getBadgeCount() > 0) {
                // false keeps each of these marks local; the server learns of all of them through
                // the single request below.
                new MarkConversationReadHandler().mark(conversation.getConversationId(), false);
            }
        }
        sendEmptyRequest();
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        return true;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        callbackResult(item.isSuccess());
        executeNext.run();
    }
}
