/*
 * Works out whether a millisecond timestamp falls on or after the start of the current local day.
 * The bounds of today are cached in two static fields and are recomputed from Calendar only once
 * the clock reaches the cached end, so repeated checks cost one comparison.
 */
package com.bytedance.monitor;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Calendar;

public class DayBoundary {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Both fields start at 0, so the first getDayStart call always recomputes them.
     */
    static long dayEnd;
    static long dayStart;

    private static void updateDayRange() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6978).isSupported) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar fields 11 to 14 are hour of day, minute, second and millisecond, so these four
        // sets truncate now to local midnight.
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        long timeInMillis = calendar.getTimeInMillis();
        dayStart = timeInMillis;
        // The next local midnight; a day with a daylight-saving change lasts 23 or 25 hours.
        calendar.add(Calendar.DATE, 1);
        dayEnd = calendar.getTimeInMillis();
    }

    private static long getDayStart() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6979);
        if (result.isSupported) {
            return (Long) result.result;
        }
        if (System.currentTimeMillis() >= dayEnd) {
            updateDayRange();
        }
        return dayStart;
    }

    public static boolean isTodayOrLater(long timestamp) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(timestamp)}, null, patchRedirect, true, 6980);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return timestamp >= getDayStart();
    }
}
