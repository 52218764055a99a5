package com.bytedance.im.core.c;

import com.bytedance.im.core.model.SendMetrics;

/**
 * Send timings under the name the plugin's listeners use.
 */
public class bl extends SendMetrics {
    public static bl of(SendMetrics metrics) {
        if (metrics == null || metrics instanceof bl) {
            return (bl) metrics;
        }
        bl copy = new bl();
        copy.startTime = metrics.startTime;
        copy.endTime = metrics.endTime;
        copy.retryCount = metrics.retryCount;
        return copy;
    }
}
