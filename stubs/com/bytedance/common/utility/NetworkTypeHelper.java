// Stand-in for the common utility library (outside SDK): the network type of one context.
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
