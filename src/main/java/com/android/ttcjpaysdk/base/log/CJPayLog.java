/*
 * Wraps ALog info logging, adding a "cjpay-" prefix to tags and catching every Throwable so that
 * logging never throws to callers.
 */
package com.android.ttcjpaysdk.base.log;

import com.ss.android.agilelogger.ALog;

public class CJPayLog {
    private static String logTagPrefix = "cjpay";

    public static void logInfo(String tag, String msg) {
        try {
            ALog.i(CJPayLog.logTagPrefix + "-" + tag, msg);
        } catch (Throwable t) {
            // ignore
        }
    }

    /**
     * With enablePrefix false the tag passes through unchanged; with true it behaves like the
     * two-argument form, so "pay" becomes "cjpay-pay".
     */
    public static void logInfo(String tag, String msg, boolean enablePrefix) {
        try {
            if (!enablePrefix) {
                ALog.i(tag, msg);
            } else {
                ALog.i(CJPayLog.logTagPrefix + "-" + tag, msg);
            }
        } catch (Throwable t) {
            // ignore
        }
    }
}
