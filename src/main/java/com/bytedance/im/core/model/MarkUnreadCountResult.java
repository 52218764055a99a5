package com.bytedance.im.core.model;

/**
 * Unread count of a conversation after marking it read up to an index.
 */
public class MarkUnreadCountResult {
    public String conversationId;
    public long readIndex;
    public long unreadCount;
}
