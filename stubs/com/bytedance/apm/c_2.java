// Stand-in for the APM SDK (outside SDK): monitor events, under its short name. Each event goes to
// the log with the app's identity from the APM init config.
package com.bytedance.apm;

import android.util.Log;

import com.bytedance.apm.config.d_2;

import org.json.JSONException;
import org.json.JSONObject;

public final class c_2 {
    private static final String TAG = "ApmEvent";

    private c_2() {}

    /** An event with its data. */
    public static void a(String event, JSONObject data) {
        send(event, null, null, data, null);
    }

    /** A service's event with its metrics and extras. */
    public static void a(String service, JSONObject metrics, JSONObject extras) {
        send(service, null, null, metrics, extras);
    }

    /** A service's event with its category, metrics and extras. */
    public static void a(String service, JSONObject category, JSONObject metrics, JSONObject extras) {
        send(service, null, category, metrics, extras);
    }

    /** A service's event with a status code. */
    public static void a(String service, int status, JSONObject metrics, JSONObject extras) {
        send(service, status, null, metrics, extras);
    }

    static void send(String service, Integer status, JSONObject category, JSONObject metrics, JSONObject extras) {
        try {
            JSONObject event = new JSONObject().put("service", service).put("category", category)
                    .put("metric", metrics).put("extra", extras);
            if (status != null) event.put("status", status.intValue());
            d_2 config = a_2.a().initConfig();
            if (config != null) {
                event.put("aid", config.aid).put("app_version", config.version)
                        .put("update_version_code", config.updateVersionCode).put("channel", config.channel)
                        .put("device_id", config.deviceId);
            }
            Log.i(TAG, event.toString());
        } catch (JSONException e) {
            Log.w(TAG, "bad event " + service, e);
        }
    }
}
