/*
 * Sends one message per handler instance. send stores the message as sending on a background task,
 * giving it the conversation's next index and order index if it has none. It then tells observers,
 * registers the handler with WaitChecker under the message uuid and sends the request. Either
 * handleResponse or handleSendMsgByPush then calls finish, and the mDone flag lets that happen
 * once. finish stores the final status, may advance the conversation's last message, notifies
 * observers and the callback, and runs executeNext, so one instance serves one message.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.c.IMMessage;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.Internal;
import com.bytedance.im.core.internal.db.IMConversationDao;
import com.bytedance.im.core.internal.db.IMMsgDao;
import com.bytedance.im.core.internal.link.WaitChecker;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.ObserverUtils;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.model.SendMetrics;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.SendMessageRequestBody;
import com.bytedance.im.core.proto.SendMessageResponseBody;

/**
 * Sends a message: it is stored first (status sending, next index of its conversation), then sent
 * with its uuid as the client message id. The answer (or the push of the same message, whichever
 * comes first) gives it its server id and index; a failure leaves it stored as failed.
 */
public class SendMsgHandler extends IMBaseHandler<Message2> {
    /**
     * Holds the message this instance sends; both completion paths work on it.
     */
    private Message2 mMessage;
    /**
     * The start time is set in send and the end time in finish; the metrics go to observers with
     * the send result.
     */
    private final SendMetrics mMetrics = new SendMetrics();
    /**
     * finish sets this before any other work, so whichever of the response and the push arrives
     * second does nothing more.
     */
    private boolean mDone;

    SendMsgHandler() {
        super(IMCMD.SEND_MESSAGE.getValue());
    }

    SendMsgHandler(ResultCallback2<Message2> callback) {
        super(IMCMD.SEND_MESSAGE.getValue(), callback);
    }

    void send(final Message2 message) {
        final Conversation conversation = message == null ? null : ConversationManager.getInstance().getConversation(message.getConversationId());
        // A null message or an unknown conversation gives error -1017, and nothing is stored or
        // sent.
        if (conversation == null) {
            callbackError(RequestItem.buildError(-1017));
            return;
        }
        mMessage = message;
        mMetrics.startTime = System.currentTimeMillis();
        Task.execute(() -> {
            // An index above 0 is kept, so the message keeps its place; 0 or less takes the
            // conversation's next index and order index.
            if (message.getIndex() <= 0) {
                message.setIndex(Internal.bridge().nextIndex((com.bytedance.im.core.c.Conversation) conversation));
                message.setOrderIndex(Internal.bridge().nextOrderIndex((com.bytedance.im.core.c.Conversation) conversation));
            }
            // The status is set to sending before the store, even if the message was stored
            // earlier with another status.
            message.setMsgStatus(Message.MSG_STATUS_SENDING);
            return IMMsgDao.insertOrUpdateMessage(message);
        }, saved -> {
            // Observers see the message only after it is stored.
            ObserverUtils.inst().onAddMessage(0, message);
            // The handler is registered under the uuid before the request goes out; handleResponse
            // removes it again.
            WaitChecker.addWaitMsgSendHandler(message.getUuid(), this);
            SendMessageRequestBody body = new SendMessageRequestBody.Builder()
                    .conversation_id(conversation.getConversationId())
                    .conversation_short_id(conversation.getConversationShortId())
                    .conversation_type(conversation.getConversationType())
                    .ticket(conversation.getTicket())
                    .content(message.getContent())
                    .ext(message.getExt())
                    .message_type(message.getMsgType())
                    .client_message_id(message.getUuid())
                    .mentioned_users(message.getMentionIds())
                    .ref_msg_info(message.getRefMsg())
                    .build();
            // The message itself is the request param, although completion works on mMessage.
            sendRequest(conversation.getInboxType(), new RequestBody.Builder().send_message_body(body).build(), null, message);
        });
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        SendMessageResponseBody body = item.getResponse() == null || item.getResponse().body == null ? null
                : item.getResponse().body.send_message_body;
        // Success needs a server message id and a check_code that is absent or 0. A check_code of
        // 1 counts as failure even when an id is present.
        return body != null && body.server_message_id != null && (body.check_code == null || body.check_code == 0);
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        // The registration is removed first, so the uuid entry is dropped even when the push
        // already finished the send.
        WaitChecker.removeWaitMsgSendHandler(mMessage.getUuid());
        // If the push already completed the send, only the queue is advanced.
        if (mDone) {
            executeNext.run();
            return;
        }
        if (item.isSuccess() && isSuccess(item)) {
            SendMessageResponseBody body = item.getResponse().body.send_message_body;
            finish(true, body.server_message_id, body.index_in_conversation, body.create_time, item, executeNext);
        } else {
            finish(false, null, null, null, item, executeNext);
        }
    }

    /**
     * The push of this message came before the answer: it counts as the answer.
     */
    public boolean handleSendMsgByPush(Message2 pushed) {
        // A push is matched to this send by uuid. A push of another message, or one arriving after
        // completion, returns false and changes nothing.
        if (mDone || pushed == null || mMessage == null || !mMessage.getUuid().equals(pushed.getUuid())) {
            return false;
        }
        // The push path passes no request item and a no-op next step; the queue advances later,
        // when handleResponse arrives and sees mDone.
        finish(true, pushed.getMsgId(), pushed.getIndex(), pushed.getCreatedAt(), null, () -> { });
        return true;
    }

    private void finish(final boolean success, final Long msgId, final Long index, final Long createTime, final RequestItem item,
                        final Runnable executeNext) {
        // The flag is set before the background task starts, so the guard holds while the store is
        // still running.
        mDone = true;
        final Message2 message = mMessage;
        mMetrics.endTime = System.currentTimeMillis();
        Task.execute(() -> {
            if (success) {
                message.setMsgId(msgId);
                // The server index replaces the local one only when it is positive, and the order
                // index takes the same value: server index 42 gives both 42.
                if (index != null && index > 0) {
                    message.setIndex(index);
                    message.setOrderIndex(index);
                }
                // A missing or non-positive server time keeps the local creation time.
                if (createTime != null && createTime > 0) {
                    message.setCreatedAt(createTime);
                }
                message.setMsgStatus(Message.MSG_STATUS_SUCCESS);
            } else {
                message.setMsgStatus(Message.MSG_STATUS_FAIL);
            }
            IMMsgDao.insertOrUpdateMessage(message);
            Conversation conversation = ConversationManager.getInstance().getConversation(message.getConversationId());
            // The conversation's last message moves only on success and only when this message's
            // index is at least the current last index. A message at 40 when the last is 45 leaves
            // it unchanged.
            if (conversation != null && success && message.getIndex() >= conversation.getLastMessageIndex()) {
                // Only an IMMessage can become the last message; for other types the current last
                // message stays while the indexes still update.
                conversation.setLastMessage(message instanceof IMMessage ? (IMMessage) message : conversation.getLastMessage());
                conversation.setLastMessageIndex(message.getIndex());
                conversation.setLastMessageOrderIndex(message.getOrderIndex());
                // The updated time never goes backwards.
                conversation.setUpdatedTime(Math.max(conversation.getUpdatedTime(), message.getCreatedAt()));
                IMConversationDao.updateConversation(conversation);
            }
            return conversation;
        }, conversation -> {
            if (conversation != null) {
                ConversationManager.getInstance().onUpdateConversation(conversation, 3);
            }
            // The push path passes no item and always succeeds, so a failure normally carries the
            // item's code; -1 covers a failure without one.
            int code = success ? 0 : (item == null ? -1 : item.getCode());
            ObserverUtils.inst().onSendMessage(code, message, mMetrics);
            if (success) {
                callbackResult(message);
            } else {
                callbackError(item);
            }
            // executeNext runs last, after the storage work and all callbacks.
            executeNext.run();
        });
    }
}
