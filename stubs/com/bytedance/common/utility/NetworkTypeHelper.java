// Stand-in for the ByteDance common utility library: reads the current network type.
package com.bytedance.common.utility;

import android.content.Context;

public class NetworkTypeHelper {
    private final Context context;

    public NetworkTypeHelper(Context context) {
        this.context = context;
    }

    public NetworkUtils.NetworkType getNetworkType() {
        return NetworkUtils.getNetworkType(context);
    }
}
