package com.bytedance.im.core.internal.queue.wrapper;

/**
 * Order in which queues are asked whether they take a request: HIGH first.
 */
public enum RequestManagerPriority {
    HIGH, MEDIUM, LOW
}
