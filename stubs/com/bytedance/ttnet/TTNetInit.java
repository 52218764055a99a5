// Stand-in for the network SDK (TTNet): no network quality estimator runs here, so the effective
// connection type is always 0 (unknown).
package com.bytedance.ttnet;

public class TTNetInit {
    public static int getEffectiveConnectionType() {
        return 0;
    }
}
