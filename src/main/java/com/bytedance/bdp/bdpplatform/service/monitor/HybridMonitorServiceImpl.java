/*
 * Accepts hybrid monitor events and only logs an error: the seven-argument overload fills in the
 * host app id and forwards to the nine-argument overload. When service is non-empty, that overload
 * writes one error log line, and no event data is sent or stored.
 */
package com.bytedance.bdp.bdpplatform.service.monitor;

import android.util.Log;

import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.defaults.monitor.BdpHybridMonitorService;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public class HybridMonitorServiceImpl implements BdpHybridMonitorService {
    public static ChangeQuickRedirect quickRedirect;
    @Override
    public void hybridMonitorEvent(String service, String event, JSONObject metric, JSONObject category, JSONObject extra, JSONObject debug, int sampling) {
        if (PatchProxy.proxy(new Object[]{service, event, metric, category, extra, debug, new Integer(sampling)}, this, quickRedirect, false, 15114).isSupported) {
            return;
        }
        // The app id comes from BdpInfoService host info and specialParams is an empty string. If
        // getService or getHostInfo returns null, this chained call throws NullPointerException
        // before any forwarding happens.
        hybridMonitorEvent(BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().getAppId(), "", service, event, metric, category, extra, debug, sampling);
    }

    @Override
    public void hybridMonitorEvent(String appId, String specialParams, String service, String event, JSONObject metric, JSONObject category, JSONObject extra, JSONObject debugInfo, int sampling) {
        if (PatchProxy.proxy(new Object[]{appId, specialParams, service, event, metric, category, extra, debugInfo, new Integer(sampling)}, this, quickRedirect, false, 15113).isSupported) {
            return;
        }
        // A null or empty service skips even the log line; for example, service "" logs nothing.
        // All other arguments, including sampling, are ignored.
        if (service != null && service.length() != 0) {
            Log.e("BdpHybridMonitorService", "BdpHybridMonitor is not implemented by host....");
        }
    }
}
