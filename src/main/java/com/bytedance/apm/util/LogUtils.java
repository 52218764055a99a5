/*
 * Writes a message to the debug log under a tag, in pieces of at most 3072 characters; a null or
 * empty tag or message logs nothing.
 */
package com.bytedance.apm.util;

import android.util.Log;

public class LogUtils {
    public static void logLong(String tag, String log) {
        if (tag == null || tag.length() == 0 || log == null || log.length() == 0) {
            return;
        }
        // long messages are printed in chunks of 3072 characters
        if (log.length() <= 3072) {
            Log.d(tag, log);
            return;
        }
        String str = log;
        // A 7000-char message logs as 3072, 3072 and 856.
        while (str.length() > 3072) {
            String firstStr = str.substring(0, 3072);
            str = str.substring(3072);
            Log.d(tag, firstStr);
        }
        Log.d(tag, str);
    }

}
