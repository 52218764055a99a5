/*
 * Reports monitoring events and common logs by passing each call straight to the static
 * RtcEngineHolder methods, after a hotfix proxy check.
 */
package com.bytedance.flutter.vessel.dynamic.reporter;

import com.bytedance.framwork.core.monitor.RtcEngineHolder;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public class DefaultDynamicReporter implements IDynamicReporter {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void monitorEvent(String path, JSONObject category, JSONObject metric, JSONObject extra) {
        // When the hotfix proxy reports the call as supported, the event is not forwarded to
        // RtcEngineHolder.
        if (PatchProxy.proxy(new Object[]{path, category, metric, extra}, this, changeQuickRedirect, false, 22500).isSupported) {
            return;
        }
        RtcEngineHolder.monitorEvent(path, category, metric, extra);

    }
    @Override
    public void monitorCommonLog(String label, JSONObject jsonObject) {
        // Same proxy check, keyed to this method's own id.
        if (PatchProxy.proxy(new Object[]{label, jsonObject}, this, changeQuickRedirect, false, 22501).isSupported) {
            return;
        }
        RtcEngineHolder.monitorCommonLog(label, jsonObject);
    }

}
