// Stand-in for the TTNet retrofit layer (outside SDK): a call whose download speed can be capped.
package com.bytedance.retrofit2;

public interface ThrottleControl {
    boolean setThrottleSpeed(long bytesPerSecond);
}
