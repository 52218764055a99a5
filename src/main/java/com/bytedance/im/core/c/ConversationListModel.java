package com.bytedance.im.core.c;

import com.bytedance.im.core.internal.link.handler.IMHandlerCenter;
import com.bytedance.im.core.model.ConversationManager;

/**
 * The conversation list under the name the plugin uses: inst() the list, getConversation(id) a
 * conversation, fetchConversationInfo(id) fetches a conversation's info again from the server.
 */
public final class ConversationListModel {
    private static final ConversationListModel INSTANCE = new ConversationListModel();

    public static ConversationListModel inst() {
        return INSTANCE;
    }

    public IMConversation getConversation(String conversationId) {
        return (IMConversation) ConversationManager.getInstance().getConversation(conversationId);
    }

    public void fetchConversationInfo(String conversationId) {
        IMHandlerCenter.inst().getConversationInfo(conversationId);
    }
}
