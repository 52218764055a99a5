/*
 * Holds the bundled small icon used when the icon lookup by name fails.
 */
package com.quatetix.aurora_local_push;

public final class LocalPushRes {
    public static final class IconRes {
        public static final int smallIcon = R.drawable.ic_stat_ic_notification;
    }
}
