/*
 * Sends message property changes to the server and keeps the failed ones for resending. send
 * builds the request from the cached conversation and passes the whole message object as the
 * single request param. handleResponse tells observers the code, 0 on success, then either returns
 * the message to the callback or adds it to the shared static failure list. triggerResend drains
 * that list, sending each entry through a new handler that has no callback.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.utils.ObserverUtils;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.ModifyMsgPropertyMsg;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.ModifyMessagePropertyRequestBody;
import com.bytedance.im.core.proto.RequestBody;

/**
 * Puts properties (e.g. reactions) on a message on the server; observers hear the outcome. Changes
 * that failed are kept and sent again by triggerResend.
 */
public class ModifyMsgPropertyHander extends IMBaseHandler<ModifyMsgPropertyMsg> {
    /**
     * The list is shared by all instances. It is copy-on-write so that resends can remove entries
     * while iterating and responses can add them.
     */
    private static final java.util.List<ModifyMsgPropertyMsg> sFailed = new java.util.concurrent.CopyOnWriteArrayList<>();

    ModifyMsgPropertyHander() {
        super(IMCMD.MODIFY_MESSAGE_PROPERTY.getValue());
    }

    ModifyMsgPropertyHander(ResultCallback2<ModifyMsgPropertyMsg> callback) {
        super(IMCMD.MODIFY_MESSAGE_PROPERTY.getValue(), callback);
    }

    void triggerResend() {
        // The iterator walks a snapshot, so removing during the loop is allowed and entries added
        // meanwhile wait for the next call. A resend that fails again goes back into the list.
        for (ModifyMsgPropertyMsg msg : sFailed) {
            sFailed.remove(msg);
            new ModifyMsgPropertyHander().send(msg);
        }
    }

    void send(ModifyMsgPropertyMsg msg) {
        // A null message or an unknown conversation gives error -1017 without sending.
        Conversation conversation = msg == null ? null : ConversationManager.getInstance().getConversation(msg.getConversationId());
        if (conversation == null) {
            callbackError(RequestItem.buildError(-1017));
            return;
        }
        ModifyMessagePropertyRequestBody body = new ModifyMessagePropertyRequestBody.Builder()
                .conversation_id(msg.getConversationId())
                .conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType())
                .server_message_id(msg.getMsgId())
                .client_message_id(msg.getMsgUuid())
                .properties(msg.getProperties())
                .build();
        // The message is the only param, read back as index 0 in handleResponse.
        sendRequest(conversation.getInboxType(), new RequestBody.Builder().modify_message_property_body(body).build(), null, msg);
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        return true;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        ModifyMsgPropertyMsg msg = (ModifyMsgPropertyMsg) item.getParams()[0];
        // Observers hear the outcome before the callback, whether the request succeeded or failed.
        ObserverUtils.inst().onSendModifyPropertyMsg(item.isSuccess() ? 0 : item.getCode(), msg);
        if (item.isSuccess()) {
            callbackResult(msg);
        } else {
            sFailed.add(msg);
            callbackError(item);
        }
        executeNext.run();
    }
}
