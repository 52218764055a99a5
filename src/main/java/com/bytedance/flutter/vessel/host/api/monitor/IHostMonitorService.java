/*
 * Host-side sink for monitoring data: generic events, which VesselMonitor forwards with JSON
 * category, metric and extra, plus global tags and dynamic-package load timings.
 */
package com.bytedance.flutter.vessel.host.api.monitor;

import org.json.JSONObject;

import java.util.Map;

/**
 * The host's performance monitor.
 */
public interface IHostMonitorService {
    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra);

    void addTags(Map<String, String> tags);

    void dynamicPackageLoadMonitor(String token, int version, long duration, long start, int type);
}
