// Stand-in for TTNet's network base (outside SDK): what a request records about itself.
package com.bytedance.frameworks.baselib.network.http;

public class a_2 {
    public String requestId;
    public long createTime;
    public long enqueueTime;
    public long startTime;
    public long responseTime;
    public long finishTime;
    public long responseLength;
    public int state;
    public boolean streaming;
}
