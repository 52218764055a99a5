/*
 * Wraps a delete request body so that it can be sent again, recording its inbox, the time of
 * wrapping and a retry counter that callers increment. from keeps at most one body, one of the two
 * request kinds, and the matching accessor returns it while the other returns null.
 */
package com.bytedance.im.core.model;

import com.bytedance.im.core.proto.DeleteMessageRequestBody;
import com.bytedance.im.core.proto.DeleteStrangerMessageRequestBody;
import com.squareup.wire.Message;

/**
 * A delete of a message to send again: the body of the first try and how often it was tried.
 */
public class DeleteRetryRequest {
    public int inboxType;
    public String conversationId;
    public boolean isStranger;
    public int retryTimes;
    public long userDelTime;
    private DeleteMessageRequestBody msgBody;
    private DeleteStrangerMessageRequestBody strangerBody;

    public static DeleteRetryRequest from(int inboxType, Message<?, ?> body) {
        DeleteRetryRequest request = new DeleteRetryRequest();
        request.inboxType = inboxType;
        // Wall-clock milliseconds at the moment of wrapping.
        request.userDelTime = System.currentTimeMillis();
        // A body of neither kind leaves both bodies null and isStranger false.
        if (body instanceof DeleteStrangerMessageRequestBody) {
            request.isStranger = true;
            request.strangerBody = (DeleteStrangerMessageRequestBody) body;
        } else if (body instanceof DeleteMessageRequestBody) {
            request.msgBody = (DeleteMessageRequestBody) body;
            // Only the normal kind fills conversationId; for a stranger body it stays null.
            request.conversationId = request.msgBody.conversation_id;
        }
        return request;
    }

    public DeleteMessageRequestBody toMsgReqBody() {
        return msgBody;
    }

    public DeleteStrangerMessageRequestBody toStrangeMsgReqBody() {
        return strangerBody;
    }
}
