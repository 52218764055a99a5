// Stand-in for TTNet's network base (outside SDK): network state helpers under their short name.
package com.bytedance.frameworks.baselib.network.http.g;

import android.content.Context;

import com.bytedance.common.utility.NetworkUtils;

public final class g_2 {
    private g_2() {}

    /** Whether a network is connected. */
    public static boolean c(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /** Whether the connected network is Wi-Fi. */
    public static boolean e(Context context) {
        return NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.WIFI;
    }
}
