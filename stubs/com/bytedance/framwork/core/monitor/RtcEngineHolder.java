// Stand-in for the ByteDance monitor SDK's entry point (under the name the code imports): monitor
// events and common logs go to the log; there is no monitor server here.
package com.bytedance.framwork.core.monitor;

import android.util.Log;

import org.json.JSONObject;

public class RtcEngineHolder {
    private static final String TAG = "Monitor";

    public static void monitorEvent(String path, JSONObject category, JSONObject metric, JSONObject extra) {
        Log.i(TAG, path + " category=" + category + " metric=" + metric + " extra=" + extra);
    }

    public static void monitorCommonLog(String label, JSONObject json) {
        Log.i(TAG, label + " " + json);
    }
}
