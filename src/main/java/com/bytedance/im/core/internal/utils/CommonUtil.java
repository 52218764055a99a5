package com.bytedance.im.core.internal.utils;

import com.bytedance.im.core.client.IMClient;

public final class CommonUtil {
    private CommonUtil() {
    }

    /**
     * Number of inboxes the client pulls, from the options.
     */
    public static int getInboxCount() {
        int[] inboxes = IMClient.inst().getOptions().inboxes;
        return inboxes == null ? 0 : inboxes.length;
    }

    public static long getSelfUid() {
        return IMClient.inst().getUid();
    }
}
