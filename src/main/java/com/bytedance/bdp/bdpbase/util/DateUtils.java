package com.bytedance.bdp.bdpbase.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as text, in the device's time zone. */
public class DateUtils {
    /** "yyyy-MM-dd" of the given epoch milliseconds. */
    public static String parseDate(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(timeMillis));
    }

    /** "yyyy-MM-dd HH:mm:ss" of the given epoch milliseconds. */
    public static String parseDateToSecond(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(timeMillis));
    }
}
