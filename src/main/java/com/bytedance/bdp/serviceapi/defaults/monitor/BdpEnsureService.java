package com.bytedance.bdp.serviceapi.defaults.monitor;

import com.bytedance.bdp.bdpbase.service.IBdpService;
import java.util.Collection;
import java.util.Map;

/**
 * Reports custom errors.
 */
public interface BdpEnsureService extends IBdpService {
    boolean ensureTrue(boolean condition);

    boolean ensureTrue(boolean condition, String message);

    boolean ensureTrue(boolean condition, String message, Map<String, String> extraInfoMap);

    boolean ensureFalse(boolean condition);

    boolean ensureFalse(boolean condition, String message);

    boolean ensureFalse(boolean condition, String message, Map<String, String> extraInfoMap);

    boolean ensureNotNull(Object object);

    boolean ensureNotNull(Object object, String message);

    boolean ensureNotEmpty(Collection collection);

    void ensureNotReachHere();

    void ensureNotReachHere(Throwable throwable);

    void ensureNotReachHere(String message);

    void ensureNotReachHere(Throwable throwable, String message);

    void ensureNotReachHere(String message, Map<String, String> extraInfo);

    void ensureNotReachHere(Throwable throwable, String message, Map<String, String> extraInfo);
}
