package com.bytedance.im.core.internal.queue;

import com.bytedance.im.core.internal.queue.wrapper.RequestManagerIdentification;

import java.util.concurrent.Executors;

/**
 * Sends its requests one at a time, in order (messages keep their order).
 */
public class SerialRequestManager extends ExecutorRequestManager {
    public SerialRequestManager() {
        super(Executors.newSingleThreadExecutor(r -> new Thread(r, "im-serial")));
    }

    @Override
    public RequestManagerIdentification getIdentification() {
        return RequestManagerIdentification.SERIAL;
    }
}
