package com.bytedance.flutter.vessel.monitor.detail;

import com.bytedance.flutter.vessel.monitor.IPageInfo;
import com.bytedance.flutter.vessel.monitor.VesselMonitor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Times each page's launch: named timestamps from container creation to the first frame, reported
 * as one "flutter_page_launch" event when the first frame is drawn.
 */
public class PageLaunchMonitor {
    private static final Map<String, JSONObject> sTimestamps = new HashMap<>();

    public static synchronized void recordTimestamp(String route, String key) {
        JSONObject stamps = sTimestamps.get(route);
        if (stamps == null) {
            stamps = new JSONObject();
            sTimestamps.put(route, stamps);
        }
        try {
            stamps.put(key, System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
    }

    /** Starts timing the page and hands back the params it is opened with. */
    public static Map<String, Object> notifyOnCreate(Map<String, Object> params, String route, IPageInfo page) {
        recordTimestamp(route, "page_create");
        return params;
    }

    public static void notifyOnResume(String route) {
        recordTimestamp(route, "page_resume");
    }

    public static synchronized void notifyOnDestroy(String route, boolean detached) {
        sTimestamps.remove(route);
    }

    public static void recordFirstFrame(String route) {
        JSONObject stamps;
        synchronized (PageLaunchMonitor.class) {
            stamps = sTimestamps.remove(route);
        }
        if (stamps == null) {
            return;
        }
        JSONObject metric = new JSONObject();
        try {
            metric.put("first_frame_duration", System.currentTimeMillis() - stamps.optLong("page_create"));
        } catch (JSONException ignored) {
        }
        VesselMonitor.getInstance().monitorEvent("flutter_page_launch", null, metric, stamps);
    }
}
