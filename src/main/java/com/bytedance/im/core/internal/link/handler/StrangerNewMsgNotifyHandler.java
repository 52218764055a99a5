/*
 * Handles a pushed stranger message that answers no request, so there is no callback. Saving and
 * conversation lookup run on the single receive-message thread, in arrival order. Results then go
 * to the main thread, where the conversation manager and message observers are told. Only after
 * that is executeNext called.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.internal.db.IMConversationDao;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.ExecutorFactory;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.ObserverUtils;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.GetMessageInfo;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.model.MessageSaveResult;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;

import java.util.Collections;

/**
 * A pushed message from a stranger: stored in a conversation marked as stranger.
 */
public class StrangerNewMsgNotifyHandler extends IMBaseHandler<Message2> {
    StrangerNewMsgNotifyHandler() {
        super(IMCMD.STRANGER_NEW_MSG_NOTIFY.getValue());
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        // Valid only when the response, its body, the notify part and the message inside it are
        // all non-null.
        return item.getResponse() != null && item.getResponse().body != null && item.getResponse().body.has_new_message_notify != null
                && item.getResponse().body.has_new_message_notify.message != null;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        // Invalid pushes are skipped, but executeNext still runs.
        if (!isSuccess(item)) {
            executeNext.run();
            return;
        }
        // A missing inbox type counts as 0, and the same value is used to build a local
        // conversation and in the GetMessageInfo.
        final int inboxType = item.getResponse().inbox_type == null ? 0 : item.getResponse().inbox_type;
        final MessageBody body = item.getResponse().body.has_new_message_notify.message;
        Task.execute(() -> {
            // Saves the body together with the key-value pair s:is_stranger_message = 1.
            MessageSaveResult result = NewMsgNotifyHandler.saveMessage(body, true, new android.util.Pair<>("s:is_stranger_message", "1"), 1);
            Conversation conversation = IMConversationDao.getConversation(body.conversation_id);
            // With no stored conversation, one is built locally from the inbox type and the
            // message body.
            if (conversation == null) {
                conversation = GetConversationInfoHandler.syncBuildLocalConversation(inboxType, body);
            }
            // A conversation is marked stranger and updated with its own badge count only when
            // both it and the saved message exist.
            if (conversation != null && result.message != null) {
                conversation.setStranger(true);
                NewMsgNotifyHandler.syncUpdateConversation(conversation, result.message, conversation.getBadgeCount());
            }
            // Either half of the pair may be null, and the main-thread callback checks each one
            // separately.
            return new android.util.Pair<>(conversation, result.message);
        }, value -> {
            if (value.first != null) {
                ConversationManager.getInstance().onUpdateConversation(value.first, 1);
            }
            if (value.second != null) {
                ObserverUtils.inst().onGetMessage(Collections.singletonList(value.second), 1, new GetMessageInfo(inboxType, 1));
            }
            // Called from the main-thread callback after the save and notifications, not when
            // handleResponse returns.
            executeNext.run();
        }, ExecutorFactory.getReceiveMsgExecutor());
    }
}
