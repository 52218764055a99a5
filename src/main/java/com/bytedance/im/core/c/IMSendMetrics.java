/*
 * Adapts send timings to the plugin's subclass: of() passes null or an existing IMSendMetrics
 * straight through, otherwise copies start time, end time and retry count into a new one.
 */
package com.bytedance.im.core.c;

import com.bytedance.im.core.model.SendMetrics;

/**
 * Send timings under the name the plugin's listeners use.
 */
public class IMSendMetrics extends SendMetrics {
    public static IMSendMetrics of(SendMetrics metrics) {
        if (metrics == null || metrics instanceof IMSendMetrics) {
            return (IMSendMetrics) metrics;
        }
        IMSendMetrics copy = new IMSendMetrics();
        copy.startTime = metrics.startTime;
        copy.endTime = metrics.endTime;
        copy.retryCount = metrics.retryCount;
        return copy;
    }
}
