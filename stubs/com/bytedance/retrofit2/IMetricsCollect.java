// Stand-in for the TTNet retrofit layer (outside SDK): a call that can close its metrics.
package com.bytedance.retrofit2;

public interface IMetricsCollect {
    /** Records the end of the call's metrics. */
    void d();
}
