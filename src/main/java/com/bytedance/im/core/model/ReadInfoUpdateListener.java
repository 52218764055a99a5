package com.bytedance.im.core.model;

import java.util.List;

/**
 * Told when read info is asked for, and when it changed for conversations.
 */
public interface ReadInfoUpdateListener {
    void onQueryReadInfo();

    void onReadInfoUpdate(List<String> conversationIds);
}
