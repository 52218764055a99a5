package com.bytedance.im.core.model;

/**
 * Counts the stranger box reports: the total unread of stranger conversations.
 */
public final class SecUserIdParams {
    private static final SecUserIdParams INSTANCE = new SecUserIdParams();
    private volatile long totalUnread;

    public static SecUserIdParams inst() {
        return INSTANCE;
    }

    public long getTotalUnread() {
        return totalUnread;
    }

    public void setTotalUnread(long totalUnread) {
        this.totalUnread = totalUnread;
    }
}
