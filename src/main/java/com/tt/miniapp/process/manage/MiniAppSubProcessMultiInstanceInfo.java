/*
 * Tracks a mini-app child process that owns four activity classes in each of four launch pools:
 * single-stack, single-stack float, host-stack and host-stack float. The constructor fills the
 * pools in argument order. getLaunchActivityClass picks a pool from the launch config, then
 * prefers the container already recorded for the app, then the class picked last time if it is
 * still free, and otherwise the first free class in the pool. When three or more apps are running,
 * it asks the child process over IPC to kill the least-launched app, and killAppInProcessX briefly
 * polls the app records until that app is gone. The last pick is kept in a field shared across
 * calls.
 */
package com.tt.miniapp.process.manage;

import android.app.Activity;
import android.app.Service;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.debug.DebugUtil;
import com.bytedance.bdp.appbase.process.BdpLaunchConfig;
import com.bytedance.bdp.appbase.process.BdpProcessInfo;
import com.bytedance.bdp.appbase.process.BdpProcessLifeListener;
import com.tt.miniapp.process.bdpipc.mini.MiniAppChildProcessMultiInsInnerIpcProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MiniAppSubProcessMultiInstanceInfo extends BdpProcessInfo {
    private static final String TAG = "MiniAppSubProcessMultiInstanceInfo";

    /**
     * Last class chosen by the scanning branch of getLaunchActivityClass, kept so the next call
     * can reuse it without scanning; it is set to null whenever that branch found nothing.
     */
    private Class<? extends Activity> targetLaunchActivityClass;
    /**
     * Each pool holds exactly four classes, and list order is scan order, so the first argument of
     * each group is tried first.
     */
    private List<Class<? extends Activity>> launchSingleStackActivityList = new ArrayList<>();
    private List<Class<? extends Activity>> launchSingleStackFloatActivityList = new ArrayList<>();
    private List<Class<? extends Activity>> launchHostStackActivityList = new ArrayList<>();
    private List<Class<? extends Activity>> launchHostStackFloatActivityList = new ArrayList<>();

    public MiniAppSubProcessMultiInstanceInfo(final int id,
                                              final int realIndex,
                                              final String processName,
                                              final Class<? extends Activity> mainActivity1,
                                              final Class<? extends Activity> mainActivity2,
                                              final Class<? extends Activity> mainActivity3,
                                              final Class<? extends Activity> mainActivity4,
                                              final Class<? extends Activity> floatActivity1,
                                              final Class<? extends Activity> floatActivity2,
                                              final Class<? extends Activity> floatActivity3,
                                              final Class<? extends Activity> floatActivity4,
                                              final Class<? extends Activity> processingActivity1,
                                              final Class<? extends Activity> processingActivity2,
                                              final Class<? extends Activity> processingActivity3,
                                              final Class<? extends Activity> processingActivity4,
                                              final Class<? extends Activity> processingActivityFloat1,
                                              final Class<? extends Activity> processingActivityFloat2,
                                              final Class<? extends Activity> processingActivityFloat3,
                                              final Class<? extends Activity> processingActivityFloat4,
                                              final Class<? extends Service> service,
                                              final BdpProcessLifeListener bdpProcessLifeListener
    ) {
        // The first single-stack activity also serves as the default activity
        super(id, realIndex, processName, mainActivity1, service, bdpProcessLifeListener);
        // mainActivity1 also goes to super as the default activity, so it is both the default and
        // the first single-stack slot.
        launchSingleStackActivityList.add(mainActivity1);
        launchSingleStackActivityList.add(mainActivity2);
        launchSingleStackActivityList.add(mainActivity3);
        launchSingleStackActivityList.add(mainActivity4);

        launchSingleStackFloatActivityList.add(floatActivity1);
        launchSingleStackFloatActivityList.add(floatActivity2);
        launchSingleStackFloatActivityList.add(floatActivity3);
        launchSingleStackFloatActivityList.add(floatActivity4);

        launchHostStackActivityList.add(processingActivity1);
        launchHostStackActivityList.add(processingActivity2);
        launchHostStackActivityList.add(processingActivity3);
        launchHostStackActivityList.add(processingActivity4);

        launchHostStackFloatActivityList.add(processingActivityFloat1);
        launchHostStackFloatActivityList.add(processingActivityFloat2);
        launchHostStackFloatActivityList.add(processingActivityFloat3);
        launchHostStackFloatActivityList.add(processingActivityFloat4);
    }

    /**
     * Sends the kill request, then checks up to five times at 60 ms intervals, so it waits at most
     * about 300 ms; it returns silently even if the app is still recorded.
     */
    public void killAppInProcessX(String appId) {
        getBdpIpc().create(MiniAppChildProcessMultiInsInnerIpcProvider.class).killMiniApp(appId);
        // Wait briefly for the app to disappear from this process
        for (int i = 5; i >0; --i) {
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                // An interrupt only cuts one wait short; the loop still goes on to check and
                // retry.
                e.printStackTrace();
            }

            if (!containsApp(appId)) {
                return;
            }
        }
    }

    /**
     * Returns the activity to host the app, or null when the app's recorded class can't be loaded
     * and the chosen pool has no free class.
     */
    public Class<? extends Activity> getLaunchActivityClass(BdpLaunchConfig launchConfig) {
        Class<? extends Activity> retActivityCls = null;
        List<Class<? extends Activity>> launchActivityList = launchSingleStackActivityList;

        // Float plus forceHostStack picks the host-stack float pool, float alone the single-stack
        // float pool, and forceHostStack alone the host-stack pool; anything else, including other
        // config types, keeps the single-stack pool.
        if (launchConfig instanceof MiniAppProcLaunchConfig) {
            final MiniAppProcLaunchConfig miniAppProcLaunchConfig = (MiniAppProcLaunchConfig) launchConfig;
            if (miniAppProcLaunchConfig.isFloatStyle()) {
                if (miniAppProcLaunchConfig.isForceHostStack()) {
                    launchActivityList = launchHostStackFloatActivityList;
                } else {
                    launchActivityList = launchSingleStackFloatActivityList;
                }
            } else {
                if (miniAppProcLaunchConfig.isForceHostStack()) {
                    launchActivityList = launchHostStackActivityList;
                }
            }
        }

        // An app that already has a record reuses its container class regardless of pool; if
        // Class.forName fails, the code falls through to choosing a free class.
        final SimpleAppRecord appInfo = getAppInfoForAppId(launchConfig.getAppId());
        if (appInfo != null) {
            try {
                retActivityCls = (Class<? extends Activity>) Class.forName(appInfo.containerActivityName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // This set counts every running app record in the process, not only those using the chosen
        // pool.
        final Set<SimpleAppRecord> runningActivityMap = getAppRecords();

        if (retActivityCls == null) {

            // The class chosen last time is reused without scanning, as long as it belongs to the
            // chosen pool and no running app holds it.
            if (targetLaunchActivityClass != null && launchActivityList.contains(targetLaunchActivityClass)
                    && !containsActivityClassName(targetLaunchActivityClass.getName())) {
                retActivityCls = targetLaunchActivityClass;
            } else {
                // With four classes in the pool and two apps running, the loop takes the first
                // class no app holds; with four running, it reports an error instead.
                if (runningActivityMap.size() < launchActivityList.size()) {
                    for (Class<? extends Activity> activityCls : launchActivityList) {
                        if (!containsActivityClassName(activityCls.getName())) {
                            retActivityCls = activityCls;
                            break;
                        }
                    }

                    // Too many apps running: finish the one launched least often
                    if (runningActivityMap.size() >= 3) {
                        // The kill runs after a free class has been chosen, so it makes room for
                        // later launches rather than this one. Example: launch counts 5, 2 and 7
                        // finish the app with 2; on a tie, the first record met in set iteration
                        // order is kept.
                        SimpleAppRecord needGg = null;
                        for (final SimpleAppRecord appRecord : getAppRecords()) {
                            if (needGg == null) {
                                needGg = appRecord;
                            } else {
                                if (appRecord.launchCount < needGg.launchCount) {
                                    needGg = appRecord;
                                }
                            }
                        }
                        if (needGg != null) {
                            BdpLogger.i(TAG, "finish one app ", needGg.toString());
                            killAppInProcessX(needGg.appId);
                        }
                    }
                } else { // Running app count has reached the launch Activity list size
                    // If logOrThrow returns instead of throwing, retActivityCls stays null and
                    // null is stored below.
                    DebugUtil.logOrThrow(TAG, "runningActivityMap size should small launchActivityList" + runningActivityMap.size());
                }
                // Storing the pick, null included, lets the next call skip the scan while this
                // class stays unused.
                targetLaunchActivityClass = retActivityCls;
            }
        }
        return retActivityCls;
    }
}
