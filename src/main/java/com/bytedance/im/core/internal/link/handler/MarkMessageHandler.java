/*
 * Sends a mark or unmark of one server message, such as a pin, and reports the outcome through the
 * constructor's callback. markMessage builds the request from the cached conversation and passes
 * conversationId, messageId and isMarked as request params. handleResponse reads these back in
 * that order to build the result; the response body itself is not read.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.MarkMessageResult;
import com.bytedance.im.core.proto.ActionType;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MarkMessageRequestBody;
import com.bytedance.im.core.proto.RequestBody;

/**
 * Marks a message (pin, unread, ...) or removes the mark.
 */
public class MarkMessageHandler extends IMBaseHandler<MarkMessageResult> {
    MarkMessageHandler(ResultCallback2<MarkMessageResult> callback) {
        super(IMCMD.MARK_MESSAGE.getValue(), callback);
    }

    void markMessage(String conversationId, long uid, int inboxType, long messageId, boolean isMarked, ActionType actionType,
                     long lastMsgIdx, long minIdx) {
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        // If the conversation is unknown, the callback gets error -1017 and no request is sent.
        if (conversation == null) {
            callbackError(RequestItem.buildError(-1017));
            return;
        }
        MarkMessageRequestBody body = new MarkMessageRequestBody.Builder()
                .conversation_id(conversationId)
                .conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType())
                .server_message_id(messageId)
                .mark(isMarked)
                .action_type(actionType)
                .uid(uid)
                .build();
        // The order of the trailing params matters: handleResponse reads index 0 as the
        // conversation id, 1 as the message id and 2 as the mark flag.
        sendRequest(inboxType, new RequestBody.Builder().mark_message_body(body).build(), null, conversationId, messageId, isMarked);
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        return true;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        // isSuccess always returns true, so only the transport outcome decides between result and
        // error here.
        if (item.isSuccess()) {
            MarkMessageResult result = new MarkMessageResult();
            result.conversationId = (String) item.getParams()[0];
            result.messageId = (Long) item.getParams()[1];
            result.marked = (Boolean) item.getParams()[2];
            callbackResult(result);
        } else {
            callbackError(item);
        }
        executeNext.run();
    }
}
