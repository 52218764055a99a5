/*
 * Holds one member's entry in a conversation as plain mutable fields: the conversation it belongs
 * to, a numeric uid with its secUid string, a role code, an alias and a sortOrder. Setters store
 * values as given, with no checks; a new instance has null strings and zero numbers.
 */
package com.bytedance.im.core.model;

/**
 * A member of a conversation: user id, role, alias and sort order.
 */
public class ConversationMember {
    private String conversationId;
    private long uid;
    private String secUid;
    private int role;
    private String alias;
    private long sortOrder;

    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }
    public String getSecUid() { return secUid; }
    public void setSecUid(String secUid) { this.secUid = secUid; }
    public int getRole() { return role; }
    public void setRole(int role) { this.role = role; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public long getSortOrder() { return sortOrder; }
    public void setSortOrder(long sortOrder) { this.sortOrder = sortOrder; }
}
