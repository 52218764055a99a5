// Stand-in for the crash SDK (Npth): the host's common parameters attached to crash reports.
package com.bytedance.crash;

import java.util.List;
import java.util.Map;

public interface ICommonParams {
    Map<String, Object> getCommonParams();

    String getDeviceId();

    long getUserId();

    List<String> getPatchInfo();

    Map<String, Integer> getPluginInfo();

    String getSessionId();
}
