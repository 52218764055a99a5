package com.bytedance.bdp.serviceapi.defaults.monitor;

import android.content.Context;
import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.defaults.monitor.BdpMonitor;
import java.util.List;
import org.json.JSONObject;

/**
 * Reports monitoring events.
 */
public interface BdpMonitorService extends IBdpService {
    BdpMonitor createMonitor(Context context, String appId, JSONObject initConfig, List<String> testLogService);
}
