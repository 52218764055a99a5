package com.bytedance.im.core.client;

/**
 * Told as the IM client's first pull after login progresses, per inbox and for all of them.
 */
public interface InitListener {
    void onInitMessageEnd(int inboxType);

    void onAllInitMessageEnd();

    void onInitEnd(int inboxType);

    void onAllInitEnd();
}
