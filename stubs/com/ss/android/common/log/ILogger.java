// Stand-in for the AppLog SDK's log sink interface (verbose a, debug b, info c, warn d, error e).
package com.ss.android.common.log;

public interface ILogger {
    void a(String msg, Throwable tr);

    void b(String msg, Throwable tr);

    void c(String msg, Throwable tr);

    void d(String msg, Throwable tr);

    void e(String msg, Throwable tr);
}
