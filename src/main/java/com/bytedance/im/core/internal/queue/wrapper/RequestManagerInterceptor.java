package com.bytedance.im.core.internal.queue.wrapper;

import com.bytedance.im.core.internal.queue.IRequestManager;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.proto.Response;

/**
 * A queue with the rule of which requests (and pushed answers) it takes.
 */
public interface RequestManagerInterceptor {
    IRequestManager getRequestManger();

    RequestManagerIdentification getIdentification();

    RequestManagerPriority getPriority();

    boolean needSend(RequestItem item);

    boolean needReceive(Response response);
}
