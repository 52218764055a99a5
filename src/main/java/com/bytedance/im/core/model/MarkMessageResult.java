package com.bytedance.im.core.model;

/**
 * A message marked or unmarked.
 */
public class MarkMessageResult {
    public String conversationId;
    public long messageId;
    public boolean marked;
}
