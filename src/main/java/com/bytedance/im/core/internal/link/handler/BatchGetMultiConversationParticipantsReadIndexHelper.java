/*
 * Counts, for each given message, how many conversation members have read it and how many have
 * not. A single GetConversationParticipantsReadIndexHandler request fetches every member's read
 * index for the conversation. The callback compares each index with each message's index, tells
 * observers through ObserverUtils, then hands the same list to the caller. A failed fetch goes to
 * the caller only, and observers hear nothing.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.utils.ObserverUtils;
import com.bytedance.im.core.model.IMException;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.model.MsgReadCount;
import com.bytedance.im.core.proto.ParticipantReadIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * How many members read each message: the members' read indexes are fetched once per call and
 * compared with each message's index (the sender is not counted).
 */
public final class BatchGetMultiConversationParticipantsReadIndexHelper {
    private static final BatchGetMultiConversationParticipantsReadIndexHelper INSTANCE = new BatchGetMultiConversationParticipantsReadIndexHelper();

    public static BatchGetMultiConversationParticipantsReadIndexHelper inst() {
        return INSTANCE;
    }

    /**
     * Every count is tagged with conversationId and measured against that conversation's read
     * indexes, so all messages are taken to belong to it. callback may be null.
     */
    public void batchGetMessageReadStatusModel(final List<Message2> messages, final String conversationId,
                                               final ResultCallback2<List<MsgReadCount>> callback) {
        new GetConversationParticipantsReadIndexHandler(new ResultCallback2<List<ParticipantReadIndex>>() {
            @Override
            public void onSuccess(List<ParticipantReadIndex> indexes) {
                List<MsgReadCount> counts = new ArrayList<>();
                for (Message2 msg : messages) {
                    MsgReadCount count = new MsgReadCount();
                    count.conversationId = conversationId;
                    count.msgUuid = msg.getUuid();
                    // When no indexes come back, every count stays at zero but is still reported.
                    if (indexes != null) {
                        for (ParticipantReadIndex index : indexes) {
                            // Skips the sender's own read index, so a message is never counted as
                            // read or unread by its sender.
                            if (index.user_id != null && index.user_id == msg.getSender()) {
                                continue;
                            }
                            // A member has read a message once their read index has reached its
                            // index. Example: message index 40, members at 45 and 30, sender at
                            // 50. The sender is skipped, 45 counts as read and 30 as unread. A
                            // member with no index counts as unread.
                            if (index.index != null && index.index >= msg.getIndex()) {
                                count.readCount++;
                            } else {
                                count.unreadCount++;
                            }
                        }
                    }
                    counts.add(count);
                }
                ObserverUtils.inst().onMsgReadCountChange(counts);
                if (callback != null) {
                    callback.onSuccess(counts);
                }
            }

            @Override
            public void onFailure(IMException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        }).get(conversationId);
    }
}
