// Stand-in for the common utility library (outside SDK): the network type names and their provider.
package com.bytedance.common.utility;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public enum NetworkType {
        NONE, UNKNOWN, WIFI, MOBILE, MOBILE_2G, MOBILE_3G, MOBILE_4G
    }

    /** Reports the current network type, where a monitor knows it better than the system. */
    public interface NetworkTypeProvider {
        NetworkType getNetworkType();
    }
}
