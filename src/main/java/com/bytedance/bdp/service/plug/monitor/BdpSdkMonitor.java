/*
 * Adapts the BdpMonitor interface onto an SDK monitor instance. The constructor makes two
 * SDKMonitorUtils setup calls for the app id and then looks up the instance by that same id. Each
 * report or flush method then passes its arguments straight to one call on that instance. Each
 * public method first asks PatchProxy whether a hotfix patch handles the call, and runs its own
 * body only when none does. If the lookup yields null, the field stays null and every method does
 * nothing.
 */
package com.bytedance.bdp.service.plug.monitor;

import android.content.Context;

import com.bytedance.bdp.serviceapi.defaults.monitor.BdpMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.bytedance.framwork.core.sdkmonitor.k_2;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BdpSdkMonitor implements BdpMonitor {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Assigned once, in the constructor, and never reassigned. It may be null, which is why each
     * method checks it before forwarding.
     */
    private k_2 sdkMonitor;

    @Override // com.bytedance.bdp.serviceapi.defaults.monitor.BdpMonitor
    public void flushBuffer() {
        // When the proxy result reports isSupported, a patch has taken over the call and the local
        // body is skipped. The argument array mirrors the parameters, and is empty here.
        if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 17967).isSupported) {
            if (this.sdkMonitor != null) {
                this.sdkMonitor.l();
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.defaults.monitor.BdpMonitor
    public void flushReport() {
        if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 17968).isSupported) {
            if (this.sdkMonitor != null) {
                this.sdkMonitor.m();
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.defaults.monitor.BdpMonitor
    public void monitorCommonLog(String serviceName, JSONObject message) {
        if (!PatchProxy.proxy(new Object[]{serviceName, message}, this, quickRedirect, false, 17972).isSupported) {
            if (this.sdkMonitor != null) {
                this.sdkMonitor.a(serviceName, message);
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.defaults.monitor.BdpMonitor
    public void monitorDuration(String serviceName, JSONObject vitals, JSONObject extraMetrics) {
        if (!PatchProxy.proxy(new Object[]{serviceName, vitals, extraMetrics}, this, quickRedirect, false, 17974).isSupported) {
            if (this.sdkMonitor != null) {
                this.sdkMonitor.a(serviceName, vitals, extraMetrics);
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.defaults.monitor.BdpMonitor
    public void monitorStatusRate(String serviceName, int status, JSONObject extraLogs) {
        // The int status is boxed so that it can sit in the Object[] handed to the patch check.
        if (!PatchProxy.proxy(new Object[]{serviceName, Integer.valueOf(status), extraLogs}, this, quickRedirect, false, 17969).isSupported) {
            if (this.sdkMonitor != null) {
                this.sdkMonitor.a(serviceName, status, extraLogs);
            }
        }
    }

    /**
     * Runs without a patch check. It calls SDKMonitorUtils.a with the app id and log list, then
     * with the context, app id, config and a callback, and only after both reads the instance for
     * the same app id.
     */
    public BdpSdkMonitor(Context mContext, String mAid, JSONObject configJson, List<String> defaultLog) {
        SDKMonitorUtils.a(mAid, defaultLog);
        // Both getters of this callback return null, so no common parameters and no session id are
        // supplied through it.
        SDKMonitorUtils.a(mContext, mAid, configJson, new k_2.a_2() {

            @Override // com.bytedance.framwork.core.sdkmonitor.k_2.a_2
            public Map<String, String> getCommonParams() {
                return null;
            }

            @Override // com.bytedance.framwork.core.sdkmonitor.k_2.a_2
            public String getSessionId() {
                return null;
            }
        });
        // Looked up with the same mAid passed to the two calls above. A null result turns every
        // method of this object into a no-op.
        this.sdkMonitor = SDKMonitorUtils.a(mAid);
    }

    @Override // com.bytedance.bdp.serviceapi.defaults.monitor.BdpMonitor
    public void monitorEvent(String serviceName, JSONObject logExtra, JSONObject categoryExtra, JSONObject metricExtra) {
        if (!PatchProxy.proxy(new Object[]{serviceName, logExtra, categoryExtra, metricExtra}, this, quickRedirect, false, 17970).isSupported) {
            if (this.sdkMonitor != null) {
                this.sdkMonitor.a(serviceName, logExtra, categoryExtra, metricExtra);
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.defaults.monitor.BdpMonitor
    public void monitorStatusAndDuration(String serviceName, int status, JSONObject giantLog, JSONObject smallLog) {
        if (!PatchProxy.proxy(new Object[]{serviceName, Integer.valueOf(status), giantLog, smallLog}, this, quickRedirect, false, 17973).isSupported) {
            if (this.sdkMonitor != null) {
                this.sdkMonitor.a(serviceName, status, giantLog, smallLog);
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.defaults.monitor.BdpMonitor
    public void monitorApiError(Long sampleRate, Long key, String serviceName, String log, String code, int status, JSONObject vitals) {
        if (!PatchProxy.proxy(new Object[]{sampleRate, key, serviceName, log, code, Integer.valueOf(status), vitals}, this, quickRedirect, false, 17971).isSupported) {
            if (this.sdkMonitor != null) {
                // sampleRate and key are unboxed here, so a null for either throws
                // NullPointerException. This method forwards to b, while monitorSLA passes the
                // same arguments to a.
                this.sdkMonitor.b(sampleRate.longValue(), key.longValue(), serviceName, log, code, status, vitals);
            }
        }
    }

    @Override // com.bytedance.bdp.serviceapi.defaults.monitor.BdpMonitor
    public void monitorSLA(Long sampleRate, Long key, String serviceName, String log, String code, int status, JSONObject vitals) {
        if (!PatchProxy.proxy(new Object[]{sampleRate, key, serviceName, log, code, Integer.valueOf(status), vitals}, this, quickRedirect, false, 17975).isSupported) {
            if (this.sdkMonitor != null) {
                this.sdkMonitor.a(sampleRate.longValue(), key.longValue(), serviceName, log, code, status, vitals);
            }
        }
    }
}
