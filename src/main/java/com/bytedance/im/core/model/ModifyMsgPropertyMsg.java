/*
 * Carries a property change for one message, named by conversation id, uuid and server id.
 * properties is final and starts empty, with no setter, so callers fill it through getProperties
 * instead of replacing it.
 */
package com.bytedance.im.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A change of a message's properties to send.
 */
public class ModifyMsgPropertyMsg {
    private String conversationId;
    private String msgUuid;
    private long msgId;
    private final Map<String, String> properties = new HashMap<>();

    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    public String getMsgUuid() { return msgUuid; }
    public void setMsgUuid(String msgUuid) { this.msgUuid = msgUuid; }
    public long getMsgId() { return msgId; }
    public void setMsgId(long msgId) { this.msgId = msgId; }
    /**
     * Returns the live map; puts through it become part of this change.
     */
    public Map<String, String> getProperties() { return properties; }
}
