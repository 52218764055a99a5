// Stand-in for the BdTuring SDK's com.bytedance.bdturing.EventReportListener (outside code, not served).
package com.bytedance.bdturing;

import org.json.JSONObject;

public interface EventReportListener {
    void onEvent(String event, JSONObject params);
}
