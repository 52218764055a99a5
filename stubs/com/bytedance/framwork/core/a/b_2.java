// Stand-in for the SDK monitor: a monitor record is logged.
package com.bytedance.framwork.core.a;

import android.util.Log;
import org.json.JSONObject;

public class b_2 {
    public static void a(String serviceName, JSONObject json) {
        Log.d("SdkMonitor", serviceName + " " + json);
    }
}
