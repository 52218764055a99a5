package com.bytedance.bdp.serviceapi.defaults.monitor;

import org.json.JSONObject;

/**
 * A monitoring channel of one app: logs, durations, status rates, events, API errors and SLA.
 */
public interface BdpMonitor {
    void flushBuffer();

    void flushReport();

    void monitorCommonLog(String serviceName, JSONObject message);

    void monitorDuration(String serviceName, JSONObject vitals, JSONObject extraMetrics);

    void monitorStatusRate(String serviceName, int status, JSONObject extraLogs);

    void monitorEvent(String serviceName, JSONObject logExtra, JSONObject categoryExtra, JSONObject metricExtra);

    void monitorStatusAndDuration(String serviceName, int status, JSONObject giantLog, JSONObject smallLog);

    void monitorApiError(Long sampleRate, Long key, String serviceName, String log, String code, int status, JSONObject vitals);

    void monitorSLA(Long sampleRate, Long key, String serviceName, String log, String code, int status, JSONObject vitals);
}
