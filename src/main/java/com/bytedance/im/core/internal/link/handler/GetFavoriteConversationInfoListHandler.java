/*
 * Requests the favorite kind through the group list handler, for inbox type 0.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.callback.ResultCallback;
import com.bytedance.im.core.model.Conversation;

import java.util.List;

/**
 * Lists the user's favorite conversations.
 */
public class GetFavoriteConversationInfoListHandler extends GetGroupConversationListHandler {
    GetFavoriteConversationInfoListHandler(ResultCallback<List<Conversation>> callback) {
        super(callback, 20);
    }

    void getFavorite(int count, long offset) {
        // The shared count field is set before request reads it as the limit, so each call can
        // change the page size.
        this.count = count;
        request(0, KIND_FAVORITE, offset, null, null, null);
    }
}
