package com.bytedance.im.core.c.b;

/**
 * One entry of the local search index: its kind (1 conversation, 2 message, 3 member), the
 * conversation, the message uuid, the member id and the text searched.
 */
public class SearchIndexEntry {
    private int type;
    private String conversationId;
    private String messageUuid;
    private String memberId;
    private String text;

    public void setType(int type) { this.type = type; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    public void setMessageUuid(String messageUuid) { this.messageUuid = messageUuid; }
    public void setMemberId(String memberId) { this.memberId = memberId; }
    public void setText(String text) { this.text = text; }

    public int getType() { return type; }
    public String getConversationId() { return conversationId; }
    public String getMessageUuid() { return messageUuid; }
    public String getMemberId() { return memberId; }
    public String getText() { return text; }
}
