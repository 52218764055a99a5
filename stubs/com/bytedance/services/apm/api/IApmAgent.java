// Stand-in for the APM service API (outside SDK): the monitor-event service the APM start registers.
package com.bytedance.services.apm.api;

import org.json.JSONObject;

public interface IApmAgent {
    void monitorEvent(EventConfig event);

    void monitorEvent(String service, JSONObject category, JSONObject metric, JSONObject extra);
}
