/*
 * Holds one chat message as mutable fields and defines its sort order. ext, localExt and
 * attachments are never null: they start empty, each setter stores a copy or an empty collection
 * for null, and the put methods merge into the held map. compareTo orders by orderIndex and breaks
 * ties by createdAt, ignoring index and ids. The mention helpers parse a comma list from ext and
 * check it against the signed-in client's uid.
 */
package com.bytedance.im.core.model;

import com.bytedance.im.core.c.IMAttachment;
import com.bytedance.im.core.proto.ReferenceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A message of a conversation: its local uuid and server id, its place in the conversation
 * (index, orderIndex), content, ext (sent to the server) and localExt (kept on the device), and
 * attachments. msgStatus is the send state on this device; svrStatus is what the server says.
 * Messages sort by orderIndex, then by creation time.
 */
public class Message implements Comparable<Message> {
    /** msgStatus values. */
    public static final int MSG_STATUS_SENDING = 0;
    public static final int MSG_STATUS_WAITING = 1;
    public static final int MSG_STATUS_SUCCESS = 2;
    public static final int MSG_STATUS_FAIL = 3;
    public static final int MSG_STATUS_NORMAL = 5;

    private String uuid;
    private long msgId;
    private String conversationId;
    private long conversationShortId;
    private int conversationType;
    private int msgType;
    private String content;
    private Map<String, String> ext = new HashMap<>();
    private Map<String, String> localExt = new HashMap<>();
    private long createdAt;
    private long index;
    private long orderIndex;
    private long sender;
    private int msgStatus;
    private int svrStatus;
    private boolean deleted;
    private ReferenceInfo refMsg;
    private List<IMAttachment> attachments = new ArrayList<>();

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public long getMsgId() { return msgId; }
    public void setMsgId(long msgId) { this.msgId = msgId; }
    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    public long getConversationShortId() { return conversationShortId; }
    public void setConversationShortId(long conversationShortId) { this.conversationShortId = conversationShortId; }
    public int getConversationType() { return conversationType; }
    public void setConversationType(int conversationType) { this.conversationType = conversationType; }
    public int getMsgType() { return msgType; }
    public void setMsgType(int msgType) { this.msgType = msgType; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getCreatedAt() { return createdAt; }
    public void setCreatedAt(long createdAt) { this.createdAt = createdAt; }
    public long getIndex() { return index; }
    public void setIndex(long index) { this.index = index; }
    public long getOrderIndex() { return orderIndex; }
    public void setOrderIndex(long orderIndex) { this.orderIndex = orderIndex; }
    public long getSender() { return sender; }
    public void setSender(long sender) { this.sender = sender; }
    public int getMsgStatus() { return msgStatus; }
    public void setMsgStatus(int msgStatus) { this.msgStatus = msgStatus; }
    public int getSvrStatus() { return svrStatus; }
    public void setSvrStatus(int svrStatus) { this.svrStatus = svrStatus; }
    public boolean isDeleted() { return deleted; }
    public void setDeleted(boolean deleted) { this.deleted = deleted; }
    public ReferenceInfo getRefMsg() { return refMsg; }
    public void setRefMsg(ReferenceInfo refMsg) { this.refMsg = refMsg; }

    /**
     * The server's status of the message (a MessageStatus value); null leaves it unchanged.
     */
    public void setMessageStatus(Integer status) {
        // Only svrStatus is touched; msgStatus, the send state on this device, is left alone.
        if (status != null) {
            this.svrStatus = status;
        }
    }

    /**
     * Not sent yet or failed: the server has given it no id.
     */
    public boolean invalid() {
        // Zero or negative counts as invalid, so a new instance, whose msgId is 0, gives true.
        return msgId <= 0;
    }

    /**
     * Returns the held map itself; changes made through it skip setExt's copy.
     */
    public Map<String, String> getExt() { return ext; }

    /**
     * Copies the map, so the caller's later edits do not reach this message; null resets ext to an
     * empty map rather than storing null.
     */
    public void setExt(Map<String, String> ext) { this.ext = ext == null ? new HashMap<>() : new HashMap<>(ext); }

    /**
     * Merges the entries into ext; a null map changes nothing.
     */
    public void putExt(Map<String, String> map) {
        // putAll overwrites keys already present with the new values.
        if (map != null) {
            ext.putAll(map);
        }
    }

    /**
     * Gives null when the key is absent.
     */
    public String getExtValue(String key) { return ext.get(key); }

    public Map<String, String> getLocalExt() { return localExt; }

    /**
     * Same copy-or-empty rule as setExt, applied to the map kept only on the device.
     */
    public void setLocalExt(Map<String, String> localExt) { this.localExt = localExt == null ? new HashMap<>() : new HashMap<>(localExt); }

    public void putLocalExt(Map<String, String> map) {
        if (map != null) {
            localExt.putAll(map);
        }
    }

    public String getLocalExtValue(String key) { return localExt.get(key); }

    public List<IMAttachment> getAttachments() { return attachments; }

    /**
     * Copies the list; null becomes an empty list.
     */
    public void setAttachments(List<IMAttachment> attachments) { this.attachments = attachments == null ? new ArrayList<>() : new ArrayList<>(attachments); }

    /**
     * The user ids in the "s:mentioned_users" ext, which holds them separated by commas.
     */
    public boolean isMention() {
        // True only when the client's uid is among the parsed ids; with no mention ext the list is
        // empty and this is false.
        return getMentionIds().contains(com.bytedance.im.core.client.IMClient.inst().getUid());
    }

    public List<Long> getMentionIds() {
        List<Long> ids = new ArrayList<>();
        // An absent or empty value gives an empty list without splitting.
        String users = ext.get("s:mentioned_users");
        if (users == null || users.isEmpty()) {
            return ids;
        }
        // Each piece is trimmed and parsed; for example "12, 34,,x" gives [12, 34], because "" and
        // "x" throw NumberFormatException and are skipped.
        for (String id : users.split(",")) {
            try {
                ids.add(Long.parseLong(id.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return ids;
    }

    @Override
    public int compareTo(Message other) {
        // Long.compare avoids the overflow that subtracting two longs could cause.
        if (orderIndex != other.orderIndex) {
            return Long.compare(orderIndex, other.orderIndex);
        }
        // Messages equal on both fields compare as 0 even when their uuids differ, so a sorted set
        // would keep only one of them.
        return Long.compare(createdAt, other.createdAt);
    }

    @Override
    public String toString() {
        // Prints ids, type, index and msgStatus only, leaving out content and ext.
        return "Message{uuid=" + uuid + ", msgId=" + msgId + ", conversationId=" + conversationId + ", type=" + msgType
                + ", index=" + index + ", status=" + msgStatus + "}";
    }
}
