/*
 * Contract for recent app history: read a cached snapshot, record a launched app, delete one by id
 * with a callback, and fetch the list for a lifecycle owner.
 */
package com.bytedance.bdp.appbase.history;

import androidx.lifecycle.LifecycleOwner;

import com.bytedance.bdp.appbase.core.AppInfo;
import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.tt.miniapphost.entity.AppLaunchInfo;

import java.util.List;

public interface BdpAppHistoryService extends IBdpService {
    List<AppLaunchInfo> getCacheList();

    void addToRecentApps(AppInfo info);

    void deleteRecentApp(String str, BdpDelAppHistoryCallback call);

    void getRecentAppList(LifecycleOwner lifeCycle, BdpGetAppHistoryCallback listener);
}
