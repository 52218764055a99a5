package com.bytedance.im.core.c;

import com.bytedance.im.core.internal.link.handler.IMHandlerCenter;
import com.bytedance.im.core.model.ConversationManager;

/**
 * The conversation list under the name the plugin uses: a() the list, a(id) a conversation,
 * c(id) fetches a conversation's info again from the server.
 */
public final class ConversationListModel {
    private static final ConversationListModel INSTANCE = new ConversationListModel();

    public static ConversationListModel a() {
        return INSTANCE;
    }

    public IMConversation a(String conversationId) {
        return (IMConversation) ConversationManager.getInstance().getConversation(conversationId);
    }

    public void c(String conversationId) {
        IMHandlerCenter.inst().getConversationInfo(conversationId);
    }
}
