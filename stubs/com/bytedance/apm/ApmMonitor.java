// Stand-in for the APM SDK (outside SDK): monitor events with category, metrics and extras.
package com.bytedance.apm;

import org.json.JSONObject;

public final class ApmMonitor {
    private ApmMonitor() {}

    public static void monitorEvent(String service, JSONObject category, JSONObject metric, JSONObject extra) {
        c_2.send(service, null, category, metric, extra);
    }
}
