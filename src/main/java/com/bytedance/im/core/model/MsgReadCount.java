package com.bytedance.im.core.model;

/**
 * How many members read a message, and how many did not.
 */
public class MsgReadCount {
    public String conversationId;
    public String msgUuid;
    public int readCount;
    public int unreadCount;
}
