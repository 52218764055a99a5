package com.bytedance.im.core.c;

import com.bytedance.im.core.client.IMClient;

import java.util.Map;
import java.util.UUID;

/**
 * The message under the name the plugin uses; every message the client makes is one.
 */
public class IMMessage extends Message2 {

    /**
     * Builds a new outgoing message of a conversation: a fresh uuid, the conversation's ids, the
     * current user as sender, status sending, created now.
     */
    public static class Builder {
        private IMConversation conversation;
        private int msgType;
        private String content;
        private Map<String, String> localExt;

        public Builder conversation(IMConversation conversation) {
            this.conversation = conversation;
            return this;
        }

        public Builder msgType(int msgType) {
            this.msgType = msgType;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder localExt(Map<String, String> localExt) {
            this.localExt = localExt;
            return this;
        }

        public IMMessage build() {
            IMMessage msg = new IMMessage();
            msg.setUuid(UUID.randomUUID().toString());
            if (conversation != null) {
                msg.setConversationId(conversation.getConversationId());
                msg.setConversationShortId(conversation.getConversationShortId());
                msg.setConversationType(conversation.getConversationType());
            }
            msg.setMsgType(msgType);
            msg.setContent(content);
            msg.setLocalExt(localExt);
            msg.setSender(IMClient.inst().getUid());
            msg.setMsgStatus(MSG_STATUS_SENDING);
            msg.setCreatedAt(System.currentTimeMillis());
            return msg;
        }
    }
}
