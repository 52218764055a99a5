package com.bytedance.im.core.c;

import com.bytedance.im.core.internal.link.handler.IMHandlerCenter;
import com.bytedance.im.core.model.ConversationManager;

/**
 * The conversation list under the name the plugin uses: a() the list, a(id) a conversation,
 * c(id) fetches a conversation's info again from the server.
 */
public final class k_2 {
    private static final k_2 INSTANCE = new k_2();

    public static k_2 a() {
        return INSTANCE;
    }

    public i_2 a(String conversationId) {
        return (i_2) ConversationManager.getInstance().getConversation(conversationId);
    }

    public void c(String conversationId) {
        IMHandlerCenter.inst().getConversationInfo(conversationId);
    }
}
