/*
 * Declares the engine's log operations: leveled writes that take a tag and varargs, stack-trace
 * printing, a switch for enabling logs, a local-test flag and a flush.
 */
package com.bytedance.bdp.appbase.base.log;

import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * Writes the engine's logs.
 */
public interface BdpAppLogService extends IBdpService {
    boolean isLocalTest();

    void updateBdpLogEnabled(boolean enable);

    void printStacktrace(Throwable th);

    void d(String tag, Object... args);

    void e(String tag, Object... args);

    void i(String tag, Object... args);

    void w(String tag, Object... args);

    void logOrThrow(String tag, Object... args);

    void logOrToast(String tag, Object... args);

    void flush();
}
