package com.bytedance.bdp.serviceapi.defaults.monitor;

import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.defaults.monitor.BdpCrashCallback;
import java.util.Map;

/**
 * Crash monitoring.
 */
public interface BdpNpthService extends IBdpService {
    void registerSdk(int aid, String appKey);

    void addTags(Map<? extends String, ? extends String> tags);

    void addAttachUserData(Map<? extends String, ? extends String> attachData);

    void addCrashCallback(BdpCrashCallback callback);

    void updateParams(Map<String, Object> params);

    void reportGameException(String logType, String message, String exceptionInfo);
}
