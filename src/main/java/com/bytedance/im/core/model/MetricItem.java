/*
 * Plain public fields for one metric to report: its type, key, numeric value and tag map.
 */
package com.bytedance.im.core.model;

import com.bytedance.im.core.proto.ClientMetricType;

import java.util.Map;

/**
 * One client metric to report.
 */
public class MetricItem {
    public ClientMetricType metricType;
    public String key;
    public long value;
    public Map<String, String> tags;
}
