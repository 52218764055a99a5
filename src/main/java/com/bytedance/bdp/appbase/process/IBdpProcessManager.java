package com.bytedance.bdp.appbase.process;

import android.content.Context;

/**
 * The processes of one app type (the mini-app process manager registers itself for its type).
 */
public interface IBdpProcessManager {
    BdpProcessInfo getProcessInfoWithApp(String appId);

    boolean checkProcessExistWithApp(Context context, String appId);

    BdpProcessInfo getProcessInfoWithTag(String tag);

    void registerProcessLifeListener(int processType, BdpProcessLifeListener listener);

    void unRegisterProcessLifeListener(int processType, BdpProcessLifeListener listener);

    /**
     * @param processType 1 host process, 2 single-instance sub process, 4 multi-instance sub process
     */
    boolean checkProcessExist(Context context, int processType);

    void killAllProcess(Context context);

    boolean killProcessWithApp(Context context, String appId);

    /**
     * The process a launch should run in, or null for an invalid config.
     */
    BdpLaunchInfo getProcessLaunchInfo(Context context, BdpLaunchConfig launchConfig);

    void preloadEmptyProcess(Context context, int processType, int delayTime, String triggerReason);
}
