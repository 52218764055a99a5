package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.MessageType;

/**
 * Command messages tell the client that a conversation changed (its core, settings or members);
 * they are not shown. Handling one fetches the conversation's info again.
 */
public final class CommandMessage {
    private CommandMessage() {
    }

    public static boolean isCommandMsg(MessageBody body) {
        return body != null && body.message_type != null && body.message_type == MessageType.MESSAGE_TYPE_COMMAND.getValue();
    }

    /**
     * True when the body was a command and was handled.
     */
    public static boolean handle(MessageBody body) {
        if (!isCommandMsg(body) || body.conversation_id == null) {
            return false;
        }
        IMHandlerCenter.inst().getConversationInfo(body.conversation_id);
        return true;
    }
}
