package com.bytedance.im.core.model;

import com.squareup.wire.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Delete requests that failed, kept by message id until the next pull, when they are sent again.
 */
public final class MessageCache {
    private static final Map<Long, DeleteRetryRequest> PENDING_DELETES = new ConcurrentHashMap<>();

    private MessageCache() {
    }

    public static void cacheDeleteRequest(int inboxType, Long msgId, Message<?, ?> body) {
        if (msgId == null) {
            return;
        }
        PENDING_DELETES.put(msgId, DeleteRetryRequest.from(inboxType, body));
    }

    public static Map<Long, DeleteRetryRequest> getPendingDeletes() {
        return PENDING_DELETES;
    }

    /**
     * After a pull the cached deletes are sent again.
     */
    public static void onGlobalMsgPulled() {
        for (Map.Entry<Long, DeleteRetryRequest> entry : PENDING_DELETES.entrySet()) {
            DeleteRetryRequest request = entry.getValue();
            PENDING_DELETES.remove(entry.getKey());
            request.retryTimes++;
            new com.bytedance.im.core.internal.link.handler.DeleteMsgHandler(request.isStranger, null).retryDeleteReq(request);
        }
    }
}
