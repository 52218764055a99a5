/*
 * Writes debug messages under the ShareSdk tag; a null message is logged as the text null.
 */
package com.bytedance.ug.sdk.share.impl.utils;

import android.util.Log;

public class LogUtils {
    public static void log(String msg) {
        Log.d("ShareSdk", String.valueOf(msg));
    }
}
