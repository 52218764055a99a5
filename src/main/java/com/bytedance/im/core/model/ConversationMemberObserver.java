package com.bytedance.im.core.model;

/**
 * Told when the members of a conversation change.
 */
public interface ConversationMemberObserver {
    void onMemberChange(Conversation conversation);
}
