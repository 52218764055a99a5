package com.bytedance.im.core.model;

/**
 * What saving a received message did: the message, whether it was already stored (isDuplicate),
 * and isNew when the save failed and the message was only built, not stored.
 */
public class MessageSaveResult {
    public Message2 message;
    public boolean isNew;
    public boolean isDuplicate;
}
