/*
 * Host logging service: four methods each take a tag and a message, isEnabled takes a boolean, and
 * flush takes nothing.
 */
package com.bytedance.bdp.serviceapi.defaults.log;

import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * Writes and reports logs.
 */
public interface BdpLogService extends IBdpService {
    void w(String tag, String msg);

    void e(String tag, String msg);

    void isEnabled(boolean enabled);

    void flush();

    void d(String tag, String msg);

    void i(String tag, String msg);
}
