package com.bytedance.im.core.model;

import java.util.List;

/**
 * A message to share into several conversations.
 */
public class ShareMessageParams {
    public List<String> conversationIds;
    public int msgType;
    public String content;
}
