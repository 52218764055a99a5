package com.bytedance.im.core.internal.utils;

/**
 * How the client pulls messages: mode 0 pulls by user (one cursor per inbox), mode 1 pulls
 * recent conversations and commands. This client pulls by user and never migrates.
 */
public final class LinkModeManager {
    private static final LinkModeManager INSTANCE = new LinkModeManager();
    private volatile int linkMode;
    private volatile boolean migrating;

    public static LinkModeManager get() {
        return INSTANCE;
    }

    public int getLinkMode() {
        return linkMode;
    }

    public boolean isMigrating() {
        return migrating;
    }

    /**
     * After a pull in the mixed mode the client goes back to pulling by user.
     */
    public void afterPullMixLink() {
        migrating = false;
        linkMode = 0;
    }
}
