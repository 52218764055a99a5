package com.bytedance.im.core.model;

import java.util.List;
import java.util.Map;

/**
 * What a new conversation is: its type, inbox, members and core.
 */
public class CreateConversationParams {
    public int conversationType;
    public int inboxType;
    public List<Long> memberIds;
    public String name;
    public String desc;
    public Map<String, String> coreExt;
}
