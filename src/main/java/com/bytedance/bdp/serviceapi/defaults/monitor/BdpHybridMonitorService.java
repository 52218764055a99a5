package com.bytedance.bdp.serviceapi.defaults.monitor;

import com.bytedance.bdp.bdpbase.service.IBdpService;
import org.json.JSONObject;

/**
 * Monitoring for third-party SDKs the engine carries.
 */
public interface BdpHybridMonitorService extends IBdpService {
    void hybridMonitorEvent(String service, String event, JSONObject metric, JSONObject category, JSONObject extra, JSONObject debug, int sampling);

    void hybridMonitorEvent(String appId, String specialParams, String service, String event, JSONObject metric, JSONObject category, JSONObject extra, JSONObject debugInfo, int sampling);
}
