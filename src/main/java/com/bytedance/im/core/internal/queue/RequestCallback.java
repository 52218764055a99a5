package com.bytedance.im.core.internal.queue;

/**
 * Told whether a request succeeded, with the finished item.
 */
public interface RequestCallback {
    void onSuccess(RequestItem item);

    void onFailure(RequestItem item);
}
