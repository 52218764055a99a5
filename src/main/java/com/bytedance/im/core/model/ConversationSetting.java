/*
 * Holds the current user's own settings of one conversation as plain fields, with version stored
 * as given. ext is never null, because it starts as an empty map and setExt stores a copy, or a
 * new empty map when given null.
 */
package com.bytedance.im.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The current user's own settings of a conversation: pinned, muted, favorite, push state and ext.
 */
public class ConversationSetting {
    private String conversationId;
    private long version;
    private boolean stickTop;
    private boolean mute;
    private boolean favorite;
    private int pushStatus;
    private Map<String, String> ext = new HashMap<>();

    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    public long getVersion() { return version; }
    public void setVersion(long version) { this.version = version; }
    public boolean isStickTop() { return stickTop; }
    public void setStickTop(boolean stickTop) { this.stickTop = stickTop; }
    public boolean isMute() { return mute; }
    public void setMute(boolean mute) { this.mute = mute; }
    public boolean isFavorite() { return favorite; }
    public void setFavorite(boolean favorite) { this.favorite = favorite; }
    public int getPushStatus() { return pushStatus; }
    public void setPushStatus(int pushStatus) { this.pushStatus = pushStatus; }
    /**
     * Returns the held map itself, so a caller's puts change this setting directly, unlike setExt,
     * which copies.
     */
    public Map<String, String> getExt() { return ext; }
    public void setExt(Map<String, String> ext) { this.ext = ext == null ? new HashMap<>() : new HashMap<>(ext); }
}
