/*
 * Sends peer-to-peer messages. sendP2PMessage looks up the message's conversation and passes its
 * fields to sendP2P with a single target user. sendP2P checks the cloud switch and a minimum
 * interval shared by all instances, then builds and sends a SEND_MESSAGE_P2P request body.
 * forceHttp is fixed to true, handleResponse ignores replies, and isSuccess reports every request
 * as successful.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.internal.CloudConfig;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.SendMessageP2PRequestBody;
import com.bytedance.im.core.proto.SendType;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class P2PSendHandler extends IMBaseHandler {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Time of the last accepted send in milliseconds. It is static, so every instance shares one
     * throttle. It starts at zero.
     */
    private static long mLastSendTime;

    public P2PSendHandler() {
        super(IMCMD.SEND_MESSAGE_P2P.getValue());
    }

    @Override
    public boolean forceHttp() {
        return true;
    }

    public void sendP2PMessage(Message2 message, long toUser) {
        // When PatchProxy reports the call as supported, the method returns without running its
        // own body.
        if (PatchProxy.proxy(new Object[]{message, new Long(toUser)},
            this, changeQuickRedirect, false, 27485).isSupported) {
            return;
        }
        // A null message is reported with error -1015 before any lookup.
        if(message == null) {
            callbackError(RequestItem.buildError(-1015));
            return;
        }
        Conversation conversation = ConversationManager.getInstance().getConversation(message.getConversationId());
        // A conversation that is not found locally is reported with error -1017, and nothing is
        // sent.
        if(conversation == null) {
            callbackError(RequestItem.buildError(-1017));
            return;
        }
        // toUser becomes a one-element visible-target list with no invisible targets, and the
        // message is addressed by conversation.
        sendP2P(conversation.getInboxType(), SendType.BY_CONVERSATION,
                conversation.getConversationId(), conversation.getConversationShortId(),
                conversation.getConversationType(), Collections.singletonList(toUser), null,
                message.getMsgType(), message.getContent(), message.getExt(), message.getUuid());
    }

    public void sendP2P(int inboxType, SendType sendType, String conversationId, long conversationShortId,
                        int conversationType, List<Long> targetUids, List<Long> invisibleTargetUids,
                        int msgType, String content, Map<String, String> ext, String uuid) {
        if (PatchProxy.proxy(
                new Object[]{
                        new Integer(inboxType), sendType, conversationId,
                        new Long(conversationShortId), new Integer(conversationType),
                        targetUids, invisibleTargetUids, new Integer(msgType),
                        content, ext, uuid
                }, this, changeQuickRedirect, false, 27484).isSupported) {
            return;
        }
        // A disabled switch only logs the call and drops it, with no error callback.
        if(!CloudConfig.isP2PEnabled()) {
            IMLog.e("P2PSendHandler sendP2P, isP2PEnabled=false");
            return;
        }

        // Drop sends that come faster than the configured minimum interval
        long now = System.currentTimeMillis();
        long minInterval = CloudConfig.getP2PMinInterval();
        // With a 1000 ms interval and a last send at 5000, a call at 5600 gives 600 < 1000 and is
        // dropped. A call at 6000 passes. Dropped calls leave the time unchanged.
        if(now - mLastSendTime < minInterval) {
            IMLog.e("P2PSendHandler sendP2P, interval less than :" + minInterval);
            return;
        }
        // The time is recorded before the request is built. A send that fails later still counts
        // toward the interval.
        mLastSendTime = now;

        SendMessageP2PRequestBody.Builder msgBuilder = new SendMessageP2PRequestBody.Builder();
        msgBuilder.send_type(sendType).conversation_id(conversationId)
                .conversation_short_id(conversationShortId).conversation_type(conversationType)
                .message_type(msgType).content(content).client_message_id(uuid);
        // Null lists and a null ext are left unset on the builder instead of being passed through.
        if(targetUids != null) {
            msgBuilder.visible_user(targetUids);
        }
        if(invisibleTargetUids != null) {
            msgBuilder.invisible_user(invisibleTargetUids);
        }
        if(ext != null) {
            msgBuilder.ext(ext);
        }
        sendRequest(inboxType, new RequestBody.Builder().send_message_p2p_body(msgBuilder.build()).build(), null);
    }


    /**
     * The body is empty, so this handler produces no callback from server replies.
     */
    @Override
    public void handleResponse(RequestItem request, Runnable errorRunnable) {

    }

    @Override
    public boolean isSuccess(RequestItem request) {
        return true;
    }
}
