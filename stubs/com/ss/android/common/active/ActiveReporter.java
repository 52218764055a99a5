// Stand-in for the AppLog SDK's daily-active report: a plain no-op.
package com.ss.android.common.active;

import android.content.Context;

public class ActiveReporter {
    public static void report(Context context, String url, boolean childMode, boolean secureMode) {
    }
}
