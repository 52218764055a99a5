package com.bytedance.im.core.metrics;

import com.bytedance.im.core.model.MetricItem;
import com.bytedance.im.core.proto.ClientMetricType;

import java.util.Map;

/**
 * Client metrics (counters and timers) sent to the server.
 */
public final class MetricReporter {
    private static final MetricReporter INSTANCE = new MetricReporter();

    public static MetricReporter getInstance() {
        return INSTANCE;
    }

    public void report(ClientMetricType type, String key, long value, Map<String, String> tags) {
        MetricItem item = new MetricItem();
        item.metricType = type;
        item.key = key;
        item.value = value;
        item.tags = tags;
        new ClientMetricsReportHandler().reportMetrics(0, java.util.Collections.singletonList(item));
    }
}
