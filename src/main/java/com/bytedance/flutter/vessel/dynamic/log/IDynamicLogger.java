package com.bytedance.flutter.vessel.dynamic.log;

/**
 * The host's logger for the dynamic-bundle library; tr may be null.
 */
public interface IDynamicLogger {
    void v(String tag, String msg, Throwable tr);

    void d(String tag, String msg, Throwable tr);

    void i(String tag, String msg, Throwable tr);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg, Throwable tr);
}
