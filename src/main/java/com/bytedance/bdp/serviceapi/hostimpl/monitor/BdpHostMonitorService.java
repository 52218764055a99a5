package com.bytedance.bdp.serviceapi.hostimpl.monitor;

import com.bytedance.bdp.bdpbase.service.IBdpService;

import org.json.JSONObject;

/**
 * Reports a monitor event through the host's own monitoring.
 */
public interface BdpHostMonitorService extends IBdpService {
    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra);
}
