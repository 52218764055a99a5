/*
 * Loads the older page that ends at a skip range's end, reusing LoadHistoryHandler's request and
 * saving.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.model.SkipRangeData;
import com.bytedance.im.core.proto.IndexSkipRange;

import java.util.Collections;
import java.util.List;

/**
 * Loads the messages of one index range of a conversation (older than its end).
 */
public class LoadTargetMsgHandler extends LoadHistoryHandler {
    LoadTargetMsgHandler(ResultCallback2<List<Message2>> callback) {
        super(callback);
    }

    void pull(String conversationId, SkipRangeData range) {
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        // A null range fails with -1017, the same code as a missing conversation; unlike the
        // parent's pull, a local conversation is not rejected here.
        if (conversation == null || range == null) {
            callbackError(RequestItem.buildError(-1017));
            return;
        }
        // For example, end 50 sends anchor 51, the same one-past offset the parent uses; an empty
        // skip list is sent instead of none.
        pull(conversation, range.end + 1, Collections.<IndexSkipRange>emptyList());
    }
}
