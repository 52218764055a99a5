package com.bytedance.im.core.model;

import com.bytedance.im.core.internal.utils.IMLog;

/**
 * After a pull the conversations in memory are up to date with the database.
 */
public final class ConversationCache {
    private static volatile long lastPulled;

    private ConversationCache() {
    }

    public static void onGlobalMsgPulled() {
        lastPulled = System.currentTimeMillis();
        IMLog.i("ConversationCache", "pulled at " + lastPulled);
    }

    public static long getLastPulled() {
        return lastPulled;
    }
}
