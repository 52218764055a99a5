package com.android.ttcjpaysdk.ttcjpayapi;

import org.json.JSONObject;

/** The host's monitor, handed in at init: a service name with its category, metrics and extras. */
public interface TTCJPayMonitor {
    void monitorEvent(String service, JSONObject category, JSONObject metric, JSONObject extra);
}
