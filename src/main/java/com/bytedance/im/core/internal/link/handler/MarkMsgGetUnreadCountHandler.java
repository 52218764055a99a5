/*
 * Asks the server to mark a conversation read up to an index and to return the unread count left.
 * The request carries report false. The index sent is kept as a request param, so handleResponse
 * can echo it with the conversation id, alongside the unread_count from the response body. A
 * failed request, or a response without the mark-unread-count body, goes to the error callback.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.MarkUnreadCountResult;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MarkUnreadCountRequestBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.List;

/**
 * Marks a conversation read up to an index (to its end when infinity) and gets the unread count
 * the server then has.
 */
public class MarkMsgGetUnreadCountHandler extends IMBaseHandler<MarkUnreadCountResult> {
    MarkMsgGetUnreadCountHandler(ResultCallback2<MarkUnreadCountResult> callback) {
        super(IMCMD.MARK_UNREAD_COUNT.getValue(), callback);
    }

    void markMsgGetUnreadCount(String conversationId, long readIndex, int inboxType, boolean infinity, List<Long> ticketList) {
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        if (conversation == null) {
            // If the conversation is unknown, the callback gets error -1017 and no request is
            // sent.
            callbackError(RequestItem.buildError(-1017));
            return;
        }
        // With infinity, Long.MAX_VALUE is sent, which lies past any index, so everything counts
        // as read. The result then also reports Long.MAX_VALUE as its readIndex.
        long index = infinity ? Long.MAX_VALUE : readIndex;
        MarkUnreadCountRequestBody body = new MarkUnreadCountRequestBody.Builder()
                .conversation_id(conversationId)
                .conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType())
                .read_index(index)
                .report(false)
                .build();
        // Params are the conversation id, then the index actually sent; handleResponse reads them
        // at 0 and 1.
        sendRequest(inboxType, new RequestBody.Builder().mark_unread_count_body(body).build(), null, conversationId, index);
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        return item.getResponse() != null && item.getResponse().body != null && item.getResponse().body.mark_unread_count_body != null;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        // Both checks are needed because the request can succeed while the body lacks the
        // mark-unread-count part.
        if (item.isSuccess() && isSuccess(item)) {
            MarkUnreadCountResult result = new MarkUnreadCountResult();
            result.conversationId = (String) item.getParams()[0];
            result.readIndex = (Long) item.getParams()[1];
            Long unread = item.getResponse().body.mark_unread_count_body.unread_count;
            // A missing unread_count is reported as 0.
            result.unreadCount = unread == null ? 0 : unread;
            callbackResult(result);
        } else {
            callbackError(item);
        }
        executeNext.run();
    }
}
