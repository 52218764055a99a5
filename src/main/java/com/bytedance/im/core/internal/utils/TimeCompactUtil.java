/*
 * Returns time since boot in nanoseconds, including deep sleep, from the nanosecond clock on API
 * 17 and later or the scaled millisecond clock before that.
 */
package com.bytedance.im.core.internal.utils;

import android.os.Build;
import android.os.SystemClock;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class TimeCompactUtil {
    public static final long DEFAULT_TIME_STAMP = 0;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static long getTimeStampNanos() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28089);
        if (proxy.isSupported) {
            return (Long) proxy.result;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return SystemClock.elapsedRealtimeNanos();
        }
        // Milliseconds to nanoseconds
        return SystemClock.elapsedRealtime() * 1000000L;
    }
}
