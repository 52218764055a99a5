// Stand-in for AppLog's facade (obfuscated name): d(context) hands it the app context that its events use;
// a(url, isApi) appends AppLog's common parameters to a URL; p() is the current session id, l()
// the device id, g() the install id, j() the user id; a(context, category, tag, label, value,
// extValue, extra) sends a V1 event.
package com.ss.android.common.applog;

import android.content.Context;

public class a_2 {
    private static Context context;

    public static Context context() {
        return context;
    }

    public static void d(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static String a(String url, boolean isApi) {
        return AppLog.encodeParam(url, isApi);
    }

    public static void a(Context ctx, String category, String tag, String label, long value, long extValue,
                         org.json.JSONObject extra) {
        AppLog.onEvent(ctx, category, tag, label, value, extValue, extra);
    }

    public static String p() {
        return AppLog.getSessionId();
    }

    public static String l() {
        return AppLog.getDeviceId();
    }

    public static String g() {
        return AppLog.getInstallId();
    }

    public static String j() {
        return AppLog.getUserId();
    }
}
