package com.bytedance.im.core.internal.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The IM client's background threads: one for database and other work, one for the messages
 * received, each running its tasks in order.
 */
public final class ExecutorFactory {
    private static final ExecutorService DEFAULT = Executors.newSingleThreadExecutor(r -> new Thread(r, "im-default"));
    private static final ExecutorService RECEIVE_MSG = Executors.newSingleThreadExecutor(r -> new Thread(r, "im-receive"));

    private ExecutorFactory() {
    }

    public static ExecutorService getDefaultExecutor() {
        return DEFAULT;
    }

    public static ExecutorService getReceiveMsgExecutor() {
        return RECEIVE_MSG;
    }
}
