package com.bytedance.im.core.model;

import java.util.List;

/**
 * Told of changes of a conversation and its members; observers of one conversation run in
 * ascending getSortSeq order.
 */
public interface ConversationObserver {
    int getSortSeq();

    void onAddMembers(List<ConversationMember> list);

    void onCreateConversation(Conversation conversation);

    void onDeleteConversation(Conversation conversation);

    void onDissolveConversation(Conversation conversation);

    void onLeaveConversation(Conversation conversation);

    void onLoadMember(String conversationId, List<ConversationMember> list);

    void onRemoveMembers(List<ConversationMember> list);

    void onSilentConversation(String conversationId, int silentCode);

    void onSilentMembers(String conversationId, int silentCode, List<Long> members);

    void onUpdateConversation(Conversation conversation, int type);

    void onUpdateMembers(List<ConversationMember> list);
}
