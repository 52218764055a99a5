/*
 * Bound to the get-stranger-messages command, markRead first zeroes the unread and badge counts,
 * saves the conversation and announces the change, and only then sends the request with
 * reset_unread_count set. The server's answer comes back through handleResponse, which passes the
 * outcome on to the callback.
 */
package com.bytedance.im.core.stranger.handler;

import com.bytedance.im.core.internal.db.IMConversationDao;
import com.bytedance.im.core.internal.link.handler.IMBaseHandler;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.proto.GetStrangerMessagesRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

/**
 * Marks a stranger conversation read: its unread count is cleared locally, and the server's by
 * reading its messages with reset_unread_count.
 */
public class StrangerMarkReadHandler extends IMBaseHandler<Boolean> {
    public StrangerMarkReadHandler() {
        super(IMCMD.GET_STRANGER_MESSAGES_IN_CONVERSATION.getValue());
    }

    public void markRead(String conversationId) {
        final Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        // An unknown conversation id does nothing: no local change, no request and no callback.
        if (conversation == null) {
            return;
        }
        Task.execute(() -> {
            conversation.setUnreadCount(0);
            conversation.setBadgeCount(0);
            return IMConversationDao.updateConversation(conversation);
        }, saved -> {
            // Runs after the save step, and the request below goes out whatever value saved holds.
            ConversationManager.getInstance().onUpdateConversation(conversation, 4);
            GetStrangerMessagesRequestBody body = new GetStrangerMessagesRequestBody.Builder()
                    .conversation_short_id(conversation.getConversationShortId())
                    .reset_unread_count(true)
                    .build();
            sendRequest(conversation.getInboxType(), new RequestBody.Builder().get_stranger_messages_body(body).build(), null);
        });
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        return true;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        // Reports the item's own success flag, then runs executeNext, so the next step proceeds
        // only after the callback.
        callbackResult(item.isSuccess());
        executeNext.run();
    }
}
