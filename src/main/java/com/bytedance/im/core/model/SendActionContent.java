package com.bytedance.im.core.model;

import java.util.Map;

/**
 * A user action (e.g. typing) to send to a conversation; sent as the JSON of this object.
 */
public class SendActionContent {
    private String conversationId;
    private int actionType;
    private Map<String, String> ext;

    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    public int getActionType() { return actionType; }
    public void setActionType(int actionType) { this.actionType = actionType; }
    public Map<String, String> getExt() { return ext; }
    public void setExt(Map<String, String> ext) { this.ext = ext; }

    public boolean isValid() {
        return conversationId != null && !conversationId.isEmpty();
    }
}
