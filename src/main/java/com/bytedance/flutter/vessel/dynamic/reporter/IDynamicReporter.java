package com.bytedance.flutter.vessel.dynamic.reporter;

import org.json.JSONObject;

/**
 * Where the dynamic-bundle library sends its monitor events and logs.
 */
public interface IDynamicReporter {
    void monitorEvent(String path, JSONObject category, JSONObject metric, JSONObject extra);

    void monitorCommonLog(String label, JSONObject jsonObject);
}
