package com.bytedance.bdp.appbase.history;

import com.tt.miniapphost.entity.AppLaunchInfo;

import java.util.List;

/**
 * Receives the recently used mini apps, and whether the list came from the cache rather than
 * the server.
 */
public interface BdpGetAppHistoryCallback {
    void result(List<AppLaunchInfo> list, boolean fromCache);
}
