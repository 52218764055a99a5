package com.bytedance.im.core.internal.queue;

import com.bytedance.im.core.internal.queue.wrapper.RequestManagerIdentification;

/**
 * A queue requests are sent from: serial ones one after another, parallel ones together.
 */
public interface IRequestManager {
    RequestManagerIdentification getIdentification();

    void send(RequestItem item);
}
