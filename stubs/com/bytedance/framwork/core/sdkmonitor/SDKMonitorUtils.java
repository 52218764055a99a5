// Stand-in for the SDK monitor (outside SDK): keeps one monitor per app id once it is set up.
package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SDKMonitorUtils {
    private static final Map<String, k_2> MONITORS = new ConcurrentHashMap<>();

    private SDKMonitorUtils() {}

    /** The report URLs for aid; records go through the APM agent here, so none are used. */
    public static void a(String aid, List<String> defaultReportUrls) {
    }

    /** Sets up the monitor of aid. */
    public static void a(Context context, String aid, JSONObject config, k_2.a_2 params) {
        MONITORS.putIfAbsent(aid, new k_2(aid));
    }

    /** The monitor of aid, or null before it is set up. */
    public static k_2 a(String aid) {
        return aid == null ? null : MONITORS.get(aid);
    }
}
