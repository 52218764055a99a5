/*
 * Same request and saving as LoadHistoryHandler, but with direction NEWER and anchored at the
 * highest stored index.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.internal.db.IMMsgDao;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.proto.MessageDirection;

/**
 * Loads the messages newer than the newest stored one.
 */
public class LoadNewerHandler extends LoadHistoryHandler {
    LoadNewerHandler() {
        super();
    }

    @Override
    MessageDirection direction() {
        return MessageDirection.NEWER;
    }

    @Override
    long anchorIndex(Conversation conversation) {
        // The stored maximum is sent as returned, without the parent's fallback for an empty
        // store.
        return IMMsgDao.getMaxIndex(conversation.getConversationId());
    }
}
