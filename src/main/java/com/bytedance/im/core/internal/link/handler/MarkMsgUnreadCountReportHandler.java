/*
 * Reports to the server how far a conversation was read, with report true and the last message
 * index sent alongside the read index. Only the conversation id travels as a request param, and
 * the response body is not read. The result holds that id and whether the request succeeded. It
 * goes to the success callback on success and to the error callback otherwise.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.MarkUnreadCountReportResult;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MarkUnreadCountRequestBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.Map;

/**
 * Reports how far a conversation was read, with its last message index.
 */
public class MarkMsgUnreadCountReportHandler extends IMBaseHandler<MarkUnreadCountReportResult> {
    MarkMsgUnreadCountReportHandler(ResultCallback2<MarkUnreadCountReportResult> callback) {
        super(IMCMD.MARK_UNREAD_COUNT.getValue(), callback);
    }

    void markMsgUnreadCountReport(String conversationId, long readIndex, int inboxType, long lastMsgIndex, Map<Long, Long> selfExtra) {
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        if (conversation == null) {
            // If the conversation is unknown, the callback gets error -1017 and no request is
            // sent.
            callbackError(RequestItem.buildError(-1017));
            return;
        }
        MarkUnreadCountRequestBody body = new MarkUnreadCountRequestBody.Builder()
                .conversation_id(conversationId)
                .conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType())
                .read_index(readIndex)
                .last_message_index(lastMsgIndex)
                .report(true)
                .build();
        // The single param is read back as index 0 in handleResponse.
        sendRequest(inboxType, new RequestBody.Builder().mark_unread_count_body(body).build(), null, conversationId);
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        return true;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        MarkUnreadCountReportResult result = new MarkUnreadCountReportResult();
        result.conversationId = (String) item.getParams()[0];
        // reported mirrors item.isSuccess, so a result delivered through callbackResult always has
        // it true.
        result.reported = item.isSuccess();
        if (item.isSuccess()) {
            callbackResult(result);
        } else {
            callbackError(item);
        }
        executeNext.run();
    }
}
