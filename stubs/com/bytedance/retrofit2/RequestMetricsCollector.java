// Stand-in for the TTNet retrofit layer (outside SDK): a call that gathers its request's metrics.
package com.bytedance.retrofit2;

public interface RequestMetricsCollector {
    Object getRequestInfo();

    void reportCancel();
}
