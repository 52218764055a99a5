package com.bytedance.bdp.bdpbase.core;

import android.os.Bundle;

/**
 * Told of a named event a running app sends to the host.
 */
public interface BdpAppInstanceEventListener {
    void onEvent(String event, Bundle data);
}
