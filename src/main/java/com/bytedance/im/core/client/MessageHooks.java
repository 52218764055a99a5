package com.bytedance.im.core.client;

import com.bytedance.im.core.c.IMMessage;
import com.bytedance.im.core.proto.MessageBody;

/**
 * Hooks on messages as they are sent and received: a(message) whether it counts as unread,
 * b(message) its extra weight, a(body) told of each body received, a(body, from) may replace it.
 */
public interface MessageHooks {
    boolean a(IMMessage message);

    int b(IMMessage message);

    void a(MessageBody body);

    MessageBody a(MessageBody body, int from);
}
