package com.bytedance.im.core.model;

/**
 * Whether the unread count report of a conversation was taken.
 */
public class MarkUnreadCountReportResult {
    public String conversationId;
    public boolean reported;
}
