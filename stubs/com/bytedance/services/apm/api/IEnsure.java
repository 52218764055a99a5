// Stand-in for the APM service API (outside SDK): reports states the code should never reach.
package com.bytedance.services.apm.api;

import java.util.Map;

public interface IEnsure {
    void ensureNotReachHere(Throwable t, String message);

    void ensureNotReachHere(String message);

    void ensureNotReachHere(String message, Map<String, String> extra);

    void reportLogException(Throwable t);
}
