/*
 * Sends a leave request for a conversation held by ConversationManager. On success it deletes the
 * conversation's row on a background task, then tells observers, removes the conversation from
 * memory and reports its id. The conversation id travels from leave to handleResponse as
 * params[0].
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.db.IMConversationDao;
import com.bytedance.im.core.internal.queue.RequestCallback;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.ObserverUtils;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.LeaveConversationRequestBody;
import com.bytedance.im.core.proto.RequestBody;

/**
 * Leaves a group; on success the conversation and its messages are deleted locally.
 */
public class LeaveConversationHandler extends IMBaseHandler<String> {
    LeaveConversationHandler() {
        super(IMCMD.LEAVE_CONVERSATION.getValue());
    }

    LeaveConversationHandler(ResultCallback2<String> callback) {
        super(IMCMD.LEAVE_CONVERSATION.getValue(), callback);
    }

    /**
     * Returns whatever sendRequest returns, or -1 when the conversation is not in memory.
     */
    long leave(String conversationId, RequestCallback callback) {
        return leave(conversationId, callback, false);
    }

    long leave(String conversationId, RequestCallback callback, boolean needOperator) {
        // Short id, type and inbox type come from the in-memory conversation, so it must be loaded
        // there before leaving; otherwise the call fails with -1017 and nothing is sent.
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        if (conversation == null) {
            callbackError(RequestItem.buildError(-1017));
            return -1;
        }
        LeaveConversationRequestBody body = new LeaveConversationRequestBody.Builder()
                .conversation_id(conversationId)
                .conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType())
                .need_operator(needOperator)
                .build();
        return sendRequest(conversation.getInboxType(), new RequestBody.Builder().leave_conversation_body(body).build(), callback, conversationId);
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        // Always true, so only item.isSuccess() decides, and a response without a body still
        // counts as success.
        return true;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        final String conversationId = (String) item.getParams()[0];
        if (!item.isSuccess()) {
            callbackError(item);
            executeNext.run();
            return;
        }
        // The conversation is taken from memory before the delete, because the observers and
        // removeConversation need the object. If it is already gone, only the callback fires.
        final Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        // The id is reported as a success whatever deleteConversation returns.
        Task.execute(() -> IMConversationDao.deleteConversation(conversationId), deleted -> {
            if (conversation != null) {
                // Observers hear of the leave before the conversation is removed from
                // ConversationManager.
                ObserverUtils.inst().onLeaveConversation(conversation);
                ConversationManager.getInstance().removeConversation(conversation);
            }
            callbackResult(conversationId);
            executeNext.run();
        });
    }
}
