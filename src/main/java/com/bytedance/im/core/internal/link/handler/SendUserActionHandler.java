/*
 * Sends one message built from the share params to each listed conversation, each through its own
 * SendMsgHandler, and folds the results into one Boolean callback. The counter and the failure
 * flag are one-element arrays so the anonymous callbacks can change them. The callback receives
 * true only when every send succeeds, or otherwise the first error, and never both.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.c.IMMessage;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.IMException;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.model.ShareMessageParams;

/**
 * Shares a message into several conversations, one send each; the callback hears true once all
 * were sent, or the first failure.
 */
public class SendUserActionHandler {
    private final ResultCallback2<Boolean> callback;

    SendUserActionHandler(ResultCallback2<Boolean> callback) {
        this.callback = callback;
    }

    void send(ShareMessageParams params) {
        // Having nothing to share reports success with false rather than an error.
        if (params == null || params.conversationIds == null || params.conversationIds.isEmpty()) {
            if (callback != null) {
                callback.onSuccess(false);
            }
            return;
        }
        final int[] left = {params.conversationIds.size()};
        final boolean[] failed = {false};
        for (String conversationId : params.conversationIds) {
            Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
            // A conversation that is missing from the manager, or is not an IMConversation, gives
            // a builder with no conversation. The id is set right after, so SendMsgHandler can
            // look the conversation up, and it reports error -1017 if the conversation is absent.
            IMMessage msg = new IMMessage.Builder().conversation(conversation instanceof com.bytedance.im.core.c.IMConversation ? (com.bytedance.im.core.c.IMConversation) conversation : null)
                    .msgType(params.msgType).content(params.content).build();
            msg.setConversationId(conversationId);
            new SendMsgHandler(new ResultCallback2<Message2>() {
                @Override
                public void onSuccess(Message2 result) {
                    // The count drops on each success. With 3 targets, the third success reaches 0
                    // and reports true unless a failure came first.
                    if (--left[0] == 0 && !failed[0] && callback != null) {
                        callback.onSuccess(true);
                    }
                }

                @Override
                public void onFailure(IMException e) {
                    // Once one failure is reported, later failures are swallowed.
                    if (!failed[0] && callback != null) {
                        failed[0] = true;
                        callback.onFailure(e);
                    }
                }
            }).send(msg);
        }
    }
}
