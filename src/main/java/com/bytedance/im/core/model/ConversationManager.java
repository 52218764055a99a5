package com.bytedance.im.core.model;

import com.bytedance.im.core.c.IMConversation;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.db.IMConversationDao;
import com.bytedance.im.core.internal.db.IMConversationMemberDao;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.ObserverUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The conversations of the logged-in user, kept in memory over the database: a lookup misses the
 * memory only once. Changes go to memory, then to the observers.
 */
public class ConversationManager {
    /** Update types passed to observers. */
    public static final int UPDATE_DEFAULT = 0;

    private static final ConversationManager INSTANCE = new ConversationManager();
    private final Map<String, Conversation> conversations = new ConcurrentHashMap<>();
    private volatile boolean allLoaded;

    public static ConversationManager inst() {
        return INSTANCE;
    }

    public static ConversationManager getInstance() {
        return INSTANCE;
    }

    /**
     * The conversation in memory, without reading the database.
     */
    public Conversation get(String conversationId) {
        return conversationId == null ? null : conversations.get(conversationId);
    }

    /**
     * From memory, else from the database (then kept in memory); null if unknown.
     */
    public Conversation getConversation(String conversationId) {
        if (conversationId == null) {
            return null;
        }
        Conversation c = conversations.get(conversationId);
        if (c == null) {
            c = IMConversationDao.getConversation(conversationId);
            if (c != null) {
                conversations.put(conversationId, c);
            }
        }
        return c;
    }

    /**
     * The same lookup off the main thread; the callback gets null for an unknown conversation.
     */
    public void getConversation(final String conversationId, final ResultCallback2<Conversation> callback) {
        Task.execute(() -> getConversation(conversationId), result -> {
            if (callback != null) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Every conversation, the most recently updated first.
     */
    public List<Conversation> getConversations() {
        if (!allLoaded) {
            for (IMConversation c : IMConversationDao.getAllConversations()) {
                conversations.putIfAbsent(c.getConversationId(), c);
            }
            allLoaded = true;
        }
        List<Conversation> list = new ArrayList<>(conversations.values());
        Collections.sort(list, (a, b) -> Long.compare(b.getUpdatedTime(), a.getUpdatedTime()));
        return list;
    }

    public void add(Conversation conversation) {
        if (conversation != null && conversation.getConversationId() != null) {
            conversations.put(conversation.getConversationId(), conversation);
            ObserverUtils.inst().onCreateConversation(conversation);
        }
    }

    /**
     * Keeps the stored conversation in memory and tells the observers it changed.
     */
    public void onUpdateConversation(Conversation conversation, int type) {
        if (conversation == null || conversation.getConversationId() == null) {
            return;
        }
        conversations.put(conversation.getConversationId(), conversation);
        ObserverUtils.inst().onUpdateConversation(conversation, type);
    }

    public void updateConversation(Conversation conversation, int type) {
        onUpdateConversation(conversation, type);
    }

    public void notifyConversationChanged(Conversation conversation, int type) {
        onUpdateConversation(conversation, type);
    }

    /**
     * Tells the observers of the conversations, which were already saved when saved is true.
     */
    public void updateConversations(boolean saved, int type, Conversation... list) {
        updateConversations(type, list);
    }

    public void updateConversations(int type, Conversation... list) {
        if (list != null) {
            for (Conversation c : list) {
                onUpdateConversation(c, type);
            }
        }
    }

    /**
     * Writes the conversation to the database and memory, then tells the observers.
     */
    public void saveConversation(Conversation conversation) {
        if (conversation == null) {
            return;
        }
        if (IMConversationDao.getConversation(conversation.getConversationId()) == null) {
            IMConversationDao.insertConversation(conversation);
        } else {
            IMConversationDao.updateConversation(conversation);
        }
        onUpdateConversation(conversation, UPDATE_DEFAULT);
    }

    public void removeConversation(Conversation conversation) {
        if (conversation == null) {
            return;
        }
        conversations.remove(conversation.getConversationId());
        ObserverUtils.inst().onDeleteConversation(conversation);
    }

    /**
     * Drops a conversation from memory only, e.g. after the database lost it.
     */
    public void forget(String conversationId) {
        if (conversationId != null) {
            conversations.remove(conversationId);
        }
    }

    public void clear() {
        conversations.clear();
        allLoaded = false;
    }

    public void onAddMembers(List<ConversationMember> members) {
        ObserverUtils.inst().onAddMembers(members);
        memberChanged(members);
    }

    public void updateMembers(List<ConversationMember> members) {
        ObserverUtils.inst().onUpdateMembers(members);
        memberChanged(members);
    }

    public void updateMembers(String conversationId, List<ConversationMember> members) {
        updateMembers(members);
    }

    public void updateConversationMembers(String conversationId, List<ConversationMember> members) {
        ObserverUtils.inst().onLoadMember(conversationId, members);
        Conversation c = getConversation(conversationId);
        if (c != null) {
            ObserverUtils.inst().onMemberChange(c);
        }
    }

    public void notifyMembersRemoved(List<ConversationMember> members) {
        ObserverUtils.inst().onRemoveMembers(members);
        memberChanged(members);
    }

    private void memberChanged(List<ConversationMember> members) {
        if (members == null || members.isEmpty()) {
            return;
        }
        String conversationId = members.get(0).getConversationId();
        Conversation c = getConversation(conversationId);
        if (c != null) {
            c.setMember(IMConversationMemberDao.getMember(conversationId, com.bytedance.im.core.client.IMClient.inst().getUid()));
            ObserverUtils.inst().onMemberChange(c);
        }
    }
}
