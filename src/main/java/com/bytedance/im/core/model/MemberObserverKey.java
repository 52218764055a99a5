/*
 * Lets a ConversationMemberObserver be keyed by the conversation id fixed at construction;
 * subclasses supply onMemberChange.
 */
package com.bytedance.im.core.model;

/**
 * A member observer bound to one conversation.
 */
public abstract class MemberObserverKey implements ConversationMemberObserver {
    private final String conversationId;

    protected MemberObserverKey(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }
}
