// Stand-in for the TTNet retrofit layer (outside SDK): times recorded along one call.
package com.bytedance.retrofit2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RetrofitMetrics {
    public long createTime = System.currentTimeMillis();
    public long enqueueTime;
    public long executeTime;
    public long finishTime;
    /** Named points in time, such as "<interceptor>Time" when an interceptor is entered. */
    public final Map<String, Long> timestamps = new ConcurrentHashMap<>();
}
