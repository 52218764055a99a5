// Stand-in for TTNet's network base (outside SDK): process-wide network settings.
package com.bytedance.frameworks.baselib.network.http;

public final class NetworkConfig {
    private static volatile boolean subProcess;

    private NetworkConfig() {}

    /** Marks this process as one of the app's secondary processes. */
    public static void setSubProcess(boolean value) {
        subProcess = value;
    }

}
