/*
 * Reports a share's result code, with its duration as a decimal string, under the share_result
 * name to the event callback's three-argument a method when one is configured.
 */
package com.bytedance.ug.sdk.share.impl.event;

import com.bytedance.ug.sdk.share.api.b.r;
import com.bytedance.ug.sdk.share.impl.core.ChannelTracker;

/** The share's result code and duration for the host's monitor callback. */
public class ShareMonitor {
    /**
     * Set once when the class is first loaded, and changed only by assignment from outside.
     */
    public static long shareStartTime = System.currentTimeMillis();

    public static void monitorShareResult(int result, long duration) {
        r config = ChannelTracker.getInstance().getConfig();
        if (config != null && config.eventCallback != null) {
            config.eventCallback.a(result, "share_result", String.valueOf(duration));
        }
    }
}
