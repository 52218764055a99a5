package com.bytedance.im.core.internal.queue.wrapper;

/**
 * Which queue a request manager is.
 */
public enum RequestManagerIdentification {
    SERIAL, PARALLEL, CORE_PARALLEL
}
