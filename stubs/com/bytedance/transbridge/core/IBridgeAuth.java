// Stand-in for the TransBridge core SDK: decides whether a call may run a method.
package com.bytedance.transbridge.core;

public interface IBridgeAuth {
    boolean auth(IBridgeContext context, IBridgeMethod method);
}
