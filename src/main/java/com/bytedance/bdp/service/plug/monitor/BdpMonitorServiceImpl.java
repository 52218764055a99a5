/*
 * Factory for monitors: createMonitor builds a BdpSdkMonitor from the caller's context, app id,
 * init config and log service list, unless a hotfix patch returns a monitor of its own.
 */
package com.bytedance.bdp.service.plug.monitor;

import android.content.Context;

import com.bytedance.bdp.serviceapi.defaults.monitor.BdpMonitor;
import com.bytedance.bdp.serviceapi.defaults.monitor.BdpMonitorService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

import org.json.JSONObject;

public class BdpMonitorServiceImpl implements BdpMonitorService {
    public static ChangeQuickRedirect quickRedirect;

    @Override // com.bytedance.bdp.serviceapi.defaults.monitor.BdpMonitorService
    public BdpMonitor createMonitor(Context context, String appId, JSONObject initConfig, List<String> testLogService) {
        PatchProxyResult monitor = PatchProxy.proxy(new Object[]{context, appId, initConfig, testLogService}, this, quickRedirect, false, 17976);
        // A new BdpSdkMonitor is built on every call, so the SDKMonitorUtils setup calls in its
        // constructor run again each time createMonitor is called.
        return monitor.isSupported ? (BdpMonitor) monitor.result : new BdpSdkMonitor(context, appId, initConfig, testLogService);
    }
}
