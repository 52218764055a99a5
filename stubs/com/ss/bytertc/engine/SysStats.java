// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): the device's load.
package com.ss.bytertc.engine;

public class SysStats {
    public int cpuCores;
    public double cpuAppUsage;
    public double cpuTotalUsage;
    public long memoryUsage;
}
