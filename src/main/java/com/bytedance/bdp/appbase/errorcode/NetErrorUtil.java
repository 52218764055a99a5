package com.bytedance.bdp.appbase.errorcode;

import android.content.Context;

import com.bytedance.bdp.bdpbase.util.NetUtil;

/**
 * Network error helpers: the net part of an error code, and WebSocket close code checks.
 */
public class NetErrorUtil {
    /** The net code reported for a request made while the device has no network. */
    public static final String NET_NOT_AVAILABLE = "-1";

    /** The HTTP status as the net code, or {@link #NET_NOT_AVAILABLE} when the device is offline. */
    public static String getHttpCode(Context context, int httpCode, String message) {
        if (context != null && !NetUtil.isNetworkAvailable(context)) {
            return NET_NOT_AVAILABLE;
        }
        return String.valueOf(httpCode);
    }

    /** A close code an app may send: 1000 (normal closure) or 3000-4999 (application codes). */
    public static boolean validateWebSocketCloseCode(Integer code) {
        if (code == null) {
            return false;
        }
        int c = code;
        return c == 1000 || (c >= 3000 && c <= 4999);
    }
}
