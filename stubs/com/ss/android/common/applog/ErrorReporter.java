// Stand-in for the AppLog SDK's internal error counter: a plain no-op.
package com.ss.android.common.applog;

public class ErrorReporter {
    public static void report(int type, int code, Object[] args) {
    }
}
