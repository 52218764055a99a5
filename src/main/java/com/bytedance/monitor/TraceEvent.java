/*
 * One JSON payload for a ReportSender, tagged applog_trace unless the tag is changed.
 */
package com.bytedance.monitor;

import org.json.JSONObject;

public class TraceEvent {
    public JSONObject data;
    public String tag = "applog_trace";

    public TraceEvent(JSONObject data) {
        this.data = data;
    }
}
