package com.bytedance.im.core.internal.link.handler;

import android.util.Pair;

import com.bytedance.im.core.c.IMMessage;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.internal.db.IMConversationDao;
import com.bytedance.im.core.internal.db.IMMentionDao;
import com.bytedance.im.core.internal.db.IMMsgDao;
import com.bytedance.im.core.internal.link.WaitChecker;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.ExecutorFactory;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.ConvertUtils;
import com.bytedance.im.core.internal.utils.ObserverUtils;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.GetMessageInfo;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.model.MessageSaveResult;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.NewMessageNotify;

import java.util.Collections;

/**
 * Handles a pushed new message: interceptors see it first (and may take it); a command message
 * is handled as such; any other is saved, its conversation updated (or built locally and its
 * info fetched) and the observers told. A push without a message starts a pull.
 */
public class NewMsgNotifyHandler extends IMBaseHandler<Message2> {

    NewMsgNotifyHandler() {
        super(IMCMD.NEW_MSG_NOTIFY.getValue());
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        return item.getResponse() != null && item.getResponse().body != null && item.getResponse().body.has_new_message_notify != null;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        if (!isSuccess(item)) {
            executeNext.run();
            return;
        }
        final int inboxType = item.getResponse().inbox_type == null ? 0 : item.getResponse().inbox_type;
        final NewMessageNotify notify = item.getResponse().body.has_new_message_notify;
        if (ObserverUtils.inst().interceptorNewMsg(inboxType, notify)) {
            executeNext.run();
            return;
        }
        final MessageBody body = notify.message;
        if (body == null) {
            IMClient.inst().a(2);
            executeNext.run();
            return;
        }
        if (CommandMessage.handle(body)) {
            executeNext.run();
            return;
        }
        Task.execute(() -> {
            MessageSaveResult result = saveMessage(body, true, null, 1);
            if (result == null || result.message == null) {
                return null;
            }
            Conversation conversation = IMConversationDao.getConversation(body.conversation_id);
            boolean fetchInfo = false;
            if (conversation == null) {
                conversation = GetConversationInfoHandler.syncBuildLocalConversation(inboxType, body);
                fetchInfo = true;
            } else {
                syncUpdateConversation(conversation, result.message, conversation.getBadgeCount());
            }
            return new Pair<>(new Pair<>(conversation, fetchInfo), result);
        }, value -> {
            if (value != null) {
                Conversation conversation = value.first.first;
                Message2 message = value.second.message;
                if (conversation != null) {
                    ConversationManager.getInstance().onUpdateConversation(conversation, 1);
                    if (value.first.second) {
                        IMHandlerCenter.inst().getConversationInfo(conversation.getConversationId());
                    }
                }
                if (!WaitChecker.notifyWaitSendMsgHandler(message) && !value.second.isDuplicate) {
                    ObserverUtils.inst().onGetMessage(Collections.singletonList(message), 1, new GetMessageInfo(inboxType, 1));
                }
            }
            executeNext.run();
        }, ExecutorFactory.getReceiveMsgExecutor());
    }

    public static MessageSaveResult saveMessage(MessageBody body, boolean isPush, int source) {
        return saveMessage(body, isPush, null, source);
    }

    /**
     * Saves a received message: one already stored under its uuid or server id is updated and
     * counted as a duplicate; extKv goes into the local ext. isNew tells that the save failed.
     */
    public static MessageSaveResult saveMessage(MessageBody body, boolean isPush, Pair<String, String> extKv, int source) {
        MessageSaveResult result = new MessageSaveResult();
        if (body == null) {
            return result;
        }
        IMMessage existing = body.client_message_id == null ? null : IMMsgDao.getMsg(body.client_message_id);
        if (existing == null) {
            existing = IMMsgDao.getMsg(body.server_message_id);
        }
        Message2 message = ConvertUtils.convert(null, existing, body);
        if (extKv != null) {
            message.getLocalExt().put(extKv.first, extKv.second);
        }
        result.isDuplicate = existing != null && existing.getMsgId() == message.getMsgId();
        boolean saved = IMMsgDao.insertOrUpdateMessage(message);
        result.isNew = !saved;
        if (saved && message.isMention() && message.getSender() != IMClient.inst().getUid()) {
            IMMentionDao.insert(message.getUuid(), message.getConversationId(), IMClient.inst().getUid());
        }
        result.message = message;
        return result;
    }

    /**
     * Takes a newer message as the conversation's last one and counts it as unread when it is
     * another user's and past the read index; the badge comes from the server.
     */
    public static void syncUpdateConversation(Conversation conversation, Message2 msg, int badgeCount) {
        if (conversation == null || msg == null) {
            return;
        }
        if (msg.getIndex() >= conversation.getLastMessageIndex()) {
            conversation.setLastMessage(msg instanceof IMMessage ? (IMMessage) msg : conversation.getLastMessage());
            conversation.setLastMessageIndex(msg.getIndex());
            conversation.setLastMessageOrderIndex(msg.getOrderIndex());
            conversation.setUpdatedTime(Math.max(conversation.getUpdatedTime(), msg.getCreatedAt()));
        }
        if (msg.getSender() != IMClient.inst().getUid() && msg.getIndex() > conversation.getReadIndex()) {
            conversation.setUnreadCount(conversation.getUnreadCount() + 1);
        }
        conversation.setBadgeCount(badgeCount);
        IMConversationDao.updateConversation(conversation);
    }
}
