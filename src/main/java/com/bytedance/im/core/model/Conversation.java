package com.bytedance.im.core.model;

import com.bytedance.im.core.c.IMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * A conversation as the client keeps it: ids, type and inbox, the last message and its index,
 * unread counts, the current user's member entry, the shared core and the user's own settings,
 * a draft and a local ext kept on the device only. A local conversation has not reached the
 * server yet.
 */
public class Conversation {
    private String conversationId;
    private long conversationShortId;
    private int conversationType;
    private int inboxType;
    private String ticket;
    private long updatedTime;
    private long lastMessageIndex;
    private long lastMessageOrderIndex;
    private long readIndex;
    private long unreadCount;
    private int badgeCount;
    private int memberCount;
    private boolean isMember = true;
    private int status;
    private boolean local;
    private boolean stranger;
    private boolean waitingInfo;
    private boolean readBadgeCountUpdated;
    private String draftContent;
    private long draftTime;
    private IMMessage lastMessage;
    private ConversationMember member;
    private ConversationCore coreInfo;
    private ConversationSetting settingInfo;
    private Map<String, String> localExt = new HashMap<>();

    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    public long getConversationShortId() { return conversationShortId; }
    public void setConversationShortId(long conversationShortId) { this.conversationShortId = conversationShortId; }
    public int getConversationType() { return conversationType; }
    public void setConversationType(int conversationType) { this.conversationType = conversationType; }
    public int getInboxType() { return inboxType; }
    public void setInboxType(int inboxType) { this.inboxType = inboxType; }
    public String getTicket() { return ticket; }
    public void setTicket(String ticket) { this.ticket = ticket; }
    public long getUpdatedTime() { return updatedTime; }
    public void setUpdatedTime(long updatedTime) { this.updatedTime = updatedTime; }
    public long getLastMessageIndex() { return lastMessageIndex; }
    public void setLastMessageIndex(long lastMessageIndex) { this.lastMessageIndex = lastMessageIndex; }
    public long getLastMessageOrderIndex() { return lastMessageOrderIndex; }
    public void setLastMessageOrderIndex(long lastMessageOrderIndex) { this.lastMessageOrderIndex = lastMessageOrderIndex; }
    public long getReadIndex() { return readIndex; }
    public void setReadIndex(long readIndex) { this.readIndex = readIndex; }
    public long getUnreadCount() { return unreadCount; }
    public void setUnreadCount(long unreadCount) { this.unreadCount = unreadCount; }
    public int getBadgeCount() { return badgeCount; }
    public void setBadgeCount(int badgeCount) { this.badgeCount = badgeCount; }
    public int getMemberCount() { return memberCount; }
    public void setMemberCount(int memberCount) { this.memberCount = memberCount; }
    public boolean isMember() { return isMember; }
    public void setIsMember(boolean isMember) { this.isMember = isMember; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public boolean isLocal() { return local; }
    public void setLocal(boolean local) { this.local = local; }
    public boolean isStranger() { return stranger; }
    public void setStranger(boolean stranger) { this.stranger = stranger; }
    public boolean isWaitingInfo() { return waitingInfo; }
    public void setWaitingInfo(boolean waitingInfo) { this.waitingInfo = waitingInfo; }
    public boolean isReadBadgeCountUpdated() { return readBadgeCountUpdated; }
    public void setReadBadgeCountUpdated(boolean readBadgeCountUpdated) { this.readBadgeCountUpdated = readBadgeCountUpdated; }
    public String getDraftContent() { return draftContent; }
    public void setDraftContent(String draftContent) { this.draftContent = draftContent; }
    public long getDraftTime() { return draftTime; }
    public void setDraftTime(long draftTime) { this.draftTime = draftTime; }
    public IMMessage getLastMessage() { return lastMessage; }
    public void setLastMessage(IMMessage lastMessage) { this.lastMessage = lastMessage; }
    public ConversationMember getMember() { return member; }
    public void setMember(ConversationMember member) { this.member = member; }
    public ConversationCore getCoreInfo() { return coreInfo; }
    public void setCoreInfo(ConversationCore coreInfo) { this.coreInfo = coreInfo; }
    public ConversationSetting getSettingInfo() { return settingInfo; }
    public void setSettingInfo(ConversationSetting settingInfo) { this.settingInfo = settingInfo; }
    public Map<String, String> getLocalExt() { return localExt; }
    public void setLocalExt(Map<String, String> localExt) { this.localExt = localExt == null ? new HashMap<>() : new HashMap<>(localExt); }

    public boolean isMute() { return settingInfo != null && settingInfo.isMute(); }

    public boolean isStickTop() { return settingInfo != null && settingInfo.isStickTop(); }

    public boolean isGroupChat() { return conversationType == com.bytedance.im.core.proto.ConversationType.GROUP_CHAT.getValue(); }
}
