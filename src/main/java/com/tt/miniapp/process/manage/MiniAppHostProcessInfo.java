/*
 * Tracks the mini app container activities alive in the host process and picks which activity
 * class should host the next launch. The constructor fills three pools of four activity classes:
 * plain, host-stack and floating host-stack. onActivityCreate and onActivityDestroy keep
 * runningActivityMap in step with live containers, keyed by class name. getLaunchActivityClass
 * reads that map together with the app records kept by BdpProcessInfo. It reuses an app's earlier
 * container class or takes the first free class in the chosen pool, and with three or more
 * containers running it also finishes the one belonging to the app with the lowest launch count.
 */
package com.tt.miniapp.process.manage;

import android.app.Activity;
import android.app.Service;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.debug.DebugUtil;
import com.bytedance.bdp.appbase.process.BdpLaunchConfig;
import com.bytedance.bdp.appbase.process.BdpProcessInfo;
import com.bytedance.bdp.appbase.process.BdpProcessLifeListener;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.container.BaseContainerActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MiniAppHostProcessInfo extends BdpProcessInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "MiniAppHostProcessInfo";
    /**
     * Each pool holds its four classes in constructor order, and getLaunchActivityClass scans a
     * pool front to back, so earlier classes are preferred.
     */
    private List<Class<? extends Activity>> launchSingleStackActivityList = new ArrayList<>();
    private List<Class<? extends Activity>> launchHostStackActivityList = new ArrayList<>();
    private List<Class<? extends Activity>> launchHostStackFloatActivityList = new ArrayList<>();
    /**
     * Maps a container class name to its live instance. The weak reference does not keep a
     * destroyed activity alive; once it is collected, get() returns null even if the entry was
     * never removed.
     */
    private HashMap<String, WeakReference<BaseContainerActivity>> runningActivityMap = new HashMap<String, WeakReference<BaseContainerActivity>>();

    public void onDestroy() {
        // When PatchProxy reports the call as supported, the body is skipped; every method below
        // except the constructor opens with this guard.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76213).isSupported)
            this.runningActivityMap.clear();
    }

    public void onActivityCreate(BaseContainerActivity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 76211).isSupported) {
            String activityName = activity.getClass().getName();
            // A second create for the same class name replaces the first reference.
            this.runningActivityMap.put(activityName, new WeakReference<BaseContainerActivity>(activity));
        }
    }

    public void onActivityDestroy(BaseContainerActivity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 76214).isSupported) {
            String activityName = activity.getClass().getName();
            WeakReference<BaseContainerActivity> currentRef = this.runningActivityMap.get(activityName);
            BaseContainerActivity current = currentRef == null ? null : currentRef.get();
            // Removal happens only when the stored reference is cleared or points at this very
            // instance. Example: instance A of a class is created, then B of the same class
            // replaces it; when A is destroyed later, the map holds B, so B's entry and app record
            // stay.
            if (current == null || current == activity) {
                this.runningActivityMap.remove(activityName);
                // The class name is used as the container name because app records store
                // containerActivityName in the same form that getLaunchActivityClass loads with
                // Class.forName.
                removeAppRecordWithContainer(activityName);
            }
        }
    }

    public Class<? extends Activity> getLaunchActivityClass(BdpLaunchConfig launchConfig) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{launchConfig}, this, changeQuickRedirect, false, 76212);
        // A supported PatchProxy result replaces the whole selection below.
        if (result.isSupported)
            return (Class<? extends Activity>) result.result;
        // The pool defaults to the plain one, and any other BdpLaunchConfig type always uses it.
        // floatStyle is checked before forceHostStack, so a config with both flags set gets the
        // floating pool.
        List<Class<? extends Activity>> list = this.launchSingleStackActivityList;
        if (launchConfig instanceof MiniAppProcLaunchConfig) {
            MiniAppProcLaunchConfig miniAppProcLaunchConfig = (MiniAppProcLaunchConfig) launchConfig;
            if (miniAppProcLaunchConfig.isFloatStyle()) {
                list = this.launchHostStackFloatActivityList;
            } else if (miniAppProcLaunchConfig.isForceHostStack()) {
                list = this.launchHostStackActivityList;
            }
        }
        // When the app already has a record, the container class named in that record is returned,
        // so a relaunch gets the same class.
        BdpProcessInfo.SimpleAppRecord appRecord = getAppInfoForAppId(launchConfig.getAppId());
        BdpProcessInfo.SimpleAppRecord leastLaunchedRecord = null;
        Class<? extends Activity> launchClass = null;
        if (appRecord != null) {
            try {
                launchClass = (Class<? extends Activity>) Class.forName(appRecord.containerActivityName);
            } catch (ClassNotFoundException classNotFoundException) {
                classNotFoundException.printStackTrace();
                launchClass = null;
            }
        }
        if (launchClass == null) {
            // runningCount counts containers from all three pools but is compared with the size of
            // the chosen pool only. Example: with two plain containers and one floating container
            // running, a plain launch sees 3 < 4 and goes on to scan the plain pool.
            int runningCount = this.runningActivityMap.size();
            if (runningCount < list.size()) {
                // The first pool class with no live entry is taken. With plain classes 1 and 2
                // running, class 3 is returned.
                for (Class<? extends Activity> candidate : list) {
                    if (!this.runningActivityMap.containsKey(candidate.getName())) {
                        launchClass = candidate;
                        break;
                    }
                }
                // With three or more running containers, finish the least launched app
                if (this.runningActivityMap.size() >= 3) {
                    // The slot is picked before any container is finished, and the strict
                    // comparison keeps the first record met when launch counts tie.
                    for (BdpProcessInfo.SimpleAppRecord simpleAppRecord : getAppRecords()) {
                        if (leastLaunchedRecord == null || simpleAppRecord.launchCount < leastLaunchedRecord.launchCount)
                            leastLaunchedRecord = simpleAppRecord;
                    }
                    if (leastLaunchedRecord != null) {
                        BdpLogger.i("MiniAppHostProcessInfo", new Object[] { "finish one app ", leastLaunchedRecord.toString() });
                        WeakReference<BaseContainerActivity> weakReference = this.runningActivityMap.get(leastLaunchedRecord.containerActivityName);
                        if (weakReference != null) {
                            BaseContainerActivity baseContainerActivity = weakReference.get();
                            // A container in the host stack is finished on its own, while one in
                            // its own task is finished together with that task through
                            // finishAndRemoveTask.
                            if (baseContainerActivity.isInHostStack()) {
                                baseContainerActivity.finish();
                            } else {
                                baseContainerActivity.finishAndRemoveTask();
                            }
                        }
                    }
                }
            } else {
                // When the map holds at least as many containers as the pool has classes,
                // DebugUtil.logOrThrow reports the count and null is returned.
                DebugUtil.logOrThrow("MiniAppHostProcessInfo", new Object[] { "runningActivityMap size should small launchActivityList" + runningCount });
            }
        }
        return launchClass;
    }

    public MiniAppHostProcessInfo(int processIndex, int containerCapacity, String processName, Class<? extends Activity> singleStackActivityClass1, Class<? extends Activity> singleStackActivityClass2, Class<? extends Activity> singleStackActivityClass3, Class<? extends Activity> singleStackActivityClass4, Class<? extends Activity> hostStackActivityClass1, Class<? extends Activity> hostStackActivityClass2, Class<? extends Activity> hostStackActivityClass3, Class<? extends Activity> hostStackActivityClass4, Class<? extends Activity> hostStackFloatActivityClass1, Class<? extends Activity> hostStackFloatActivityClass2, Class<? extends Activity> hostStackFloatActivityClass3, Class<? extends Activity> hostStackFloatActivityClass4, Class<? extends Service> serviceClass, BdpProcessLifeListener listener) {
        // The base class receives the first plain class as its default activity class, together
        // with the service class and the listener.
        super(processIndex, containerCapacity, processName, singleStackActivityClass1, serviceClass, listener);
        // Arguments are added in order, so each pool holds exactly four entries and class 1 is
        // preferred over class 4.
        this.launchSingleStackActivityList.add(singleStackActivityClass1);
        this.launchSingleStackActivityList.add(singleStackActivityClass2);
        this.launchSingleStackActivityList.add(singleStackActivityClass3);
        this.launchSingleStackActivityList.add(singleStackActivityClass4);
        this.launchHostStackActivityList.add(hostStackActivityClass1);
        this.launchHostStackActivityList.add(hostStackActivityClass2);
        this.launchHostStackActivityList.add(hostStackActivityClass3);
        this.launchHostStackActivityList.add(hostStackActivityClass4);
        this.launchHostStackFloatActivityList.add(hostStackFloatActivityClass1);
        this.launchHostStackFloatActivityList.add(hostStackFloatActivityClass2);
        this.launchHostStackFloatActivityList.add(hostStackFloatActivityClass3);
        this.launchHostStackFloatActivityList.add(hostStackFloatActivityClass4);
    }
}
