package com.bytedance.bdp.appbase.process;

import android.app.Activity;
import android.app.Service;

/**
 * Where a launch goes: the process record picked for it, with the container screen and service
 * the app type chooses there.
 */
public abstract class BdpLaunchInfo {
    public final BdpProcessInfo processInfo;
    public final BdpLaunchConfig launchConfig;

    protected BdpLaunchInfo(BdpProcessInfo processInfo, BdpLaunchConfig launchConfig) {
        this.processInfo = processInfo;
        this.launchConfig = launchConfig;
    }

    public abstract boolean needClearTask();

    public abstract Class<? extends Service> getLaunchServiceClass();

    public abstract String getProcessIdentity();

    public abstract Class<? extends Activity> getLaunchActivityClass();
}
