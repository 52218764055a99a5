package com.bytedance.flutter.vessel.monitor;

import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.monitor.IHostMonitorService;

import org.json.JSONObject;

import java.util.Map;

/**
 * Vessel's monitor events, passed to the host's monitor service when there is one.
 */
public class VesselMonitor {
    private static final VesselMonitor INSTANCE = new VesselMonitor();
    /** Per service name, how the host wants it reported (VesselManager.MonitorType); may be null. */
    private Map<String, Integer> mMonitorTypes;

    public static VesselMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Map<String, Integer> monitorTypes) {
        mMonitorTypes = monitorTypes;
    }

    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        IHostMonitorService host = VesselServiceRegistry.getService(IHostMonitorService.class);
        if (host != null) {
            host.monitorEvent(serviceName, category, metric, extra);
        }
    }
}
