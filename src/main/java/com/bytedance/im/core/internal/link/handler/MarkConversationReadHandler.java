/*
 * Marks a conversation read locally and, optionally, on the server. The overloads fill in a
 * missing read index with the conversation's last message index and a missing flag with true, and
 * all end in the three-argument mark. That method updates the read index and counters and stores
 * the conversation on a background task. On completion it notifies the conversation manager and
 * then sends the request. The server's answer is not read; it only lets the queue continue.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.internal.db.IMConversationDao;
import com.bytedance.im.core.internal.db.IMMentionDao;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MarkConversationReadRequestBody;
import com.bytedance.im.core.proto.RequestBody;

/**
 * Marks a conversation read up to an index (its last message by default): at once locally
 * (unread, badge and mentions cleared), then on the server.
 */
public class MarkConversationReadHandler extends IMBaseHandler<Conversation> {
    MarkConversationReadHandler() {
        super(IMCMD.MARK_CONVERSATION_READ.getValue());
    }

    void mark(String conversationId) {
        mark(conversationId, true);
    }

    /**
     * Up to the last message; the server is told only when toServer.
     */
    void mark(String conversationId, boolean toServer) {
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        // A conversation that is not in the manager is ignored: nothing is stored or sent, and
        // there is no callback.
        if (conversation != null) {
            mark(conversationId, conversation.getLastMessageIndex(), toServer);
        }
    }

    void mark(String conversationId, long readIndex) {
        mark(conversationId, readIndex, true);
    }

    void mark(final String conversationId, final long readIndex, final boolean toServer) {
        final Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        // The conversation is looked up again here because the readIndex overloads arrive without
        // the lookup above.
        if (conversation == null) {
            return;
        }
        Task.execute(() -> {
            // Math.max keeps the read index from moving backwards: stored 10 and request 7 leaves
            // 10, while request 12 gives 12.
            conversation.setReadIndex(Math.max(conversation.getReadIndex(), readIndex));
            // Counts and mentions are cleared only when the read point reaches the last message.
            // Reading to 8 of 10 moves the read index but leaves the unread and badge counts as
            // they were.
            if (readIndex >= conversation.getLastMessageIndex()) {
                conversation.setUnreadCount(0);
                conversation.setBadgeCount(0);
                IMMentionDao.deleteConversation(conversationId);
            }
            return IMConversationDao.updateConversation(conversation);
        }, saved -> {
            // Runs after the store, so listeners see the updated conversation before any server
            // request is made.
            ConversationManager.getInstance().onUpdateConversation(conversation, 4);
            // Conversations that are local are never reported, and neither is a local-only mark
            // such as those the mark-all handler makes.
            if (toServer && !conversation.isLocal()) {
                MarkConversationReadRequestBody body = new MarkConversationReadRequestBody.Builder()
                        .conversation_id(conversationId)
                        .conversation_short_id(conversation.getConversationShortId())
                        .conversation_type(conversation.getConversationType())
                        .read_message_index(readIndex)
                        .build();
                // The raw readIndex is sent, not the maximum kept locally, so an older index is
                // still reported as given.
                sendRequest(conversation.getInboxType(), new RequestBody.Builder().mark_conversation_read_body(body).build(), null);
            }
        });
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
