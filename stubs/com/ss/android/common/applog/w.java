// Stand-in for AppLog's id facade (obfuscated name): the ids device registration gave, and the
// header fields (such as openudid) copied into a caller's map. It hands on to AppLog.
package com.ss.android.common.applog;

import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;

public final class w {
    private w() {
    }

    /** The device id. */
    public static String a() {
        return AppLog.getDeviceId();
    }

    /** The install id. */
    public static String b() {
        return AppLog.getInstallId();
    }

    /** The client udid. */
    public static String c() {
        return AppLog.getClientUdid();
    }

    /** Copies the current AppLog header's string fields into the map. */
    public static void a(Map<String, String> header) {
        JSONObject snapshot = AppLog.getHeaderSnapshot();
        if (snapshot == null || header == null) {
            return;
        }
        for (Iterator<String> keys = snapshot.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = snapshot.opt(key);
            if (value instanceof String) {
                header.put(key, (String) value);
            }
        }
    }
}
