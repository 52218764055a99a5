package com.bytedance.im.core.model;

import java.util.List;

/**
 * Told when members are written to the database.
 */
public interface DBMemberObserver {
    void onInsertOrUpdate(List<ConversationMember> memberList);
}
