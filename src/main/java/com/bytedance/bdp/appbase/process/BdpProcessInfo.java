/*
 * Holds the bookkeeping for one app container process: its identity and type, the app records
 * running in it, its capacity, its start, launch and kill flags, and a priority equal to
 * specialMark plus a launch count drawn from LaunchCountCreator. init must run before anything
 * reads processName, because isProcessUsing and the IPC bind check look the OS process up by that
 * name. updateProcessInfo records an app landing in the process, clears the flags and recomputes
 * priority, and reset clears the per-run state so the object can be reused. The inner
 * BdpProcessMonitor builds a BdpIPC to the launch service under a lock. It reports bind and binder
 * death to the BdpProcessLifeListener and rebinds after death only while the process still exists.
 */
package com.bytedance.bdp.appbase.process;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.bytedance.bdp.appbase.BdpBaseApp;
import com.bytedance.bdp.appbase.base.ipc.BdpIpcService;
import com.bytedance.bdp.appbase.base.ipc.CacheInterceptor;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.monitor.BdpExceptionMonitor;
import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil;
import com.bytedance.bdp.bdpbase.ipc.BdpIPC;
import com.bytedance.bdp.bdpbase.ipc.IDispatcher;
import com.bytedance.bdp.bdpbase.ipc.adapter.OriginalCallAdapterFactory;
import com.bytedance.bdp.bdpbase.ipc.adapter.ResponseCallAdapterFactory;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.util.ProcessUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;

public class BdpProcessInfo {
    private static final String TAG = "BdpProcessInfo";

    /**
     * With the default capacity of 1, isAvailable is true only while the process holds no app
     * record.
     */
    private static final int DEFAULT_CONTAINER_CAPACITY = 1;

    /**
     * For HOST-type processes init uses the bare package name and ignores the identity, while the
     * other identities already start with ':' so init appends them without adding a separator.
     */
    public static class ProcessIdentity {
        public static final String HOST = "hostProcess";
        public static final String MINIAPP_0 = ":miniapp0";
        public static final String MINIAPP_1 = ":miniapp1";
        public static final String MINIAPP_2 = ":miniapp2";
        public static final String MINIAPP_3 = ":miniapp3";
        public static final String MINIAPP_4 = ":miniapp4";
        public static final String MINIAPP_X = ":miniappX";
        public static final String MINIAPP_200 = ":miniapp200";
        public static final String MINIAPP_201 = ":miniapp201";
        public static final String MINIAPP_202 = ":miniapp202";
        public static final String MINIAPP_203 = ":miniapp203";
    }

    /**
     * Compared against processType by isHost and isSubProcessMultiIns.
     */
    public static class ProcessType {
        public static final int HOST = 1;
        public static final int MICRO_APP = 2;
        //是否为sc进程
        public static final int SC = 3;
        //新的多实例支持 进程类型
        public static final int MULTI_MICRO_APP = 4;
    }

    @Keep
    public static class SimpleAppRecord {
        public String appId;
        public int appType;
        public String versionType;
        public String uniqueId;
        public String containerActivityName;
        /**
         * Not set by the constructor, so it stays 0 until updateProcessInfo assigns a value from
         * the global counter.
         */
        public int launchCount;
        public Uri schema;
        public Bundle launchExtraBundle;


        public SimpleAppRecord(String appId, int appType, String versionType, String uniqueId, String containerActivityName, Uri schema, Bundle launchExtraBundle) {
            this.appId = appId;
            this.appType = appType;
            this.versionType = versionType;
            this.uniqueId = uniqueId;
            this.containerActivityName = containerActivityName;
            this.schema = schema;
            this.launchExtraBundle = launchExtraBundle;
        }

        @Override
        public String toString() {
            return "SimpleAppRecord{" +
                    "uniqueId='" + uniqueId + '\'' +
                    ", appId='" + appId + '\'' +
                    ", appType=" + appType +
                    ", versionType='" + versionType + '\'' +
                    ", containerActivityName='" + containerActivityName + '\'' +
                    ", launchCount=" + launchCount +
                    "', schema=" + schema +
                    "', launchExtraBundle=" + launchExtraBundle +
                    '}';
        }
    }

    private int index;
    private int processType;
    private String processIdentity;
    private String processName;

    private Class<? extends Activity> launchActivityClass;
    private Class<? extends Service> launchServiceClass;

    private int techType;
    /**
     * Every lookup below iterates this set while other threads may add or remove records, and
     * CopyOnWriteArraySet iterates a snapshot so it never throws ConcurrentModificationException,
     * at the cost of copying the array on each change.
     */
    private Set<SimpleAppRecord> appRecordSet = new CopyOnWriteArraySet<>();

    private int containerCapacity = DEFAULT_CONTAINER_CAPACITY;
    private int launchCount;
    //特殊标记
    private int specialMark;
    //优先级：specialMark + launchCount，
    //launchCount作为最近使用的标记，specialMark作为特殊进程的标记
    private int priority;
    /**
     * elapsedRealtime in milliseconds at the first prepareStart. A value of 0 means not started,
     * and getDuration then returns 0.
     */
    private long startTime;
    /**
     * Wall-clock milliseconds taken when updateProcessInfo leaves exactly one app record.
     */
    private long useTime;
    private int pid;
    private String usingTTWebViewVersion = null;
    private String startReason;
    /**
     * Latches after the first prepareStart so repeated calls keep the first start time and reason,
     * until reset clears it.
     */
    private boolean isTriggerStarted;

    private boolean isStarting;
    private boolean isLaunching;
    //如果进程的状态是isKilling = true， 则此进程不能被拉活使用
    private boolean isKilling;
    private BdpProcessMonitor processMonitor;
    /**
     * A plain HashMap, so concurrent writes through putExtraInfo are not synchronized. reset does
     * not clear it.
     */
    private HashMap<String, Object> extraInfo = new HashMap<>();

    /**
     * processName stays null until init is called.
     */
    public BdpProcessInfo(int index, int processType, String processIdentity, Class<? extends Activity> launchActivityClass, Class<? extends Service> launchServiceClass, BdpProcessLifeListener processLifeListener) {
        this.index = index;
        this.processType = processType;
        this.processIdentity = processIdentity;
        this.launchActivityClass = launchActivityClass;
        this.launchServiceClass = launchServiceClass;
        processMonitor = new BdpProcessMonitor(processLifeListener);
    }

    /**
     * Like the other lookups, a linear scan using TextUtils.equals, which treats two nulls as
     * equal, so a null argument matches a record whose field is null.
     */
    public boolean containsActivityClassName(String containerActivityName) {
        for (SimpleAppRecord record : appRecordSet) {
            if (TextUtils.equals(containerActivityName, record.containerActivityName)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsApp(String appId) {
        for (SimpleAppRecord record : appRecordSet) {
            if (TextUtils.equals(appId, record.appId)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsAppWithUniqueId(String uniqueId) {
        for (SimpleAppRecord record : appRecordSet) {
            if (TextUtils.equals(record.uniqueId, uniqueId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first match in the set's insertion order, or null when the appId is absent.
     */
    public SimpleAppRecord getAppInfoForAppId(String appId) {
        for (SimpleAppRecord record : appRecordSet) {
            if (TextUtils.equals(appId, record.appId)) {
                return record;
            }
        }
        return null;
    }

    public SimpleAppRecord getAppInfoForUniqueId(String uniqueId) {
        for (SimpleAppRecord record : appRecordSet) {
            if (TextUtils.equals(record.uniqueId, uniqueId)) {
                return record;
            }
        }
        return null;
    }

    /**
     * Returns the live set rather than a copy, so changes made through it affect isAvailable,
     * getAppSize and the lookups.
     */
    public Set<SimpleAppRecord> getAppRecords() {
        return appRecordSet;
    }

    public int getAppSize() {
        return appRecordSet.size();
    }

    /**
     * Builds a fresh list each call, so the caller may modify it without touching the records.
     */
    public List<String> getApps() {
        List<String> appList = new LinkedList<>();
        for (SimpleAppRecord record : appRecordSet) {
            appList.add(record.appId);
        }
        return appList;
    }

    /**
     * Takes the same mLock as startMonitor, so the two cannot each build a BdpIPC. Unlike
     * startMonitor it only builds the client and does not bind it.
     */
    public synchronized BdpIPC getBdpIpc() {
        synchronized (processMonitor.mLock) {
            if (processMonitor.bdpIPC == null) {
                processMonitor.prepareIpc(BdpBaseApp.getApplication());
            }
            return processMonitor.bdpIPC;
        }
    }


    public int getContainerCapacity() {
        return containerCapacity;
    }

    /**
     * Returns an empty string rather than null when no record has the appId.
     */
    public String getContainerClassNameForApp(String appId) {
        for (SimpleAppRecord record : appRecordSet) {
            if (TextUtils.equals(record.appId, appId)) {
                return record.containerActivityName;
            }
        }
        return "";
    }

    public long getDuration() {
        // Example: startTime 1000 and elapsedRealtime now 4500 give 3500 ms. Before prepareStart
        // or after reset startTime is 0, so the result is 0.
        return this.startTime > 0L ? SystemClock.elapsedRealtime() - this.startTime : 0L;
    }

    public HashMap<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public int getIndex() {
        return index;
    }

    public Class<? extends Activity> getLaunchActivityClass() {
        return launchActivityClass;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public Class<? extends Service> getLaunchServiceClass() {
        return launchServiceClass;
    }

    public int getPid() {
        return pid;
    }

    public int getPriority() {
        return priority;
    }

    public String getProcessIdentity() {
        return processIdentity;
    }

    public String getProcessName() {
        return processName;
    }

    public int getProcessType() {
        return processType;
    }

    public int getSpecialMark() {
        return specialMark;
    }

    public String getStartReason() {
        return startReason;
    }

    public long getStartTime() {
        return startTime;
    }


    public int getTechType() {
        return techType;
    }

    public String getUsingTTWebViewVersion() {
        return usingTTWebViewVersion;
    }

    public String getVersionTypeForApp(String appId) {
        for (SimpleAppRecord record : appRecordSet) {
            if (TextUtils.equals(record.appId, appId)) {
                return record.versionType;
            }
        }
        // Falls back to "current" when the process holds no record for the appId.
        return "current";
    }

    /**
     * 初始化进程名
     */
    public void init(Context context) {
        if (isHost()) {
            processName = context.getPackageName();
        } else {
            // A separator is added only when the identity is non-empty and lacks a leading ':'.
            // For package com.example, ":miniapp0" gives "com.example:miniapp0" and "sub" gives
            // "com.example:sub".
            String separator = (TextUtils.isEmpty(this.processIdentity) || this.processIdentity.startsWith(":")) ? "" : ":";
            processName = context.getPackageName() + separator + processIdentity;
        }
    }

    public boolean isAvailable() {
        // Example: with capacity 2 and one record, 1 < 2 so the process still accepts an app. A
        // capacity of 0 or less is never available.
        return appRecordSet.size() < containerCapacity;
    }

    public boolean isHost() {
        return processType == ProcessType.HOST;
    }

    public boolean isKilling() {
        return isKilling;
    }

    public boolean isLaunching() {
        return isLaunching;
    }

    public boolean isProcessUsing() {
        // The flags are checked first, and the && short-circuits, so the OS process lookup by
        // processName runs only for a process that is not killing and either holds an app or is
        // launching.
        return !isKilling && (!appRecordSet.isEmpty() || isLaunching) && ProcessUtil.checkProcessExist(BdpBaseApp.getApplication(), processName);
    }

    public boolean isStarting() {
        return isStarting;
    }

    public boolean isSubProcessMultiIns() {
        return processType == ProcessType.MULTI_MICRO_APP;
    }

    /**
     * Blocks reuse until updateProcessInfo, reset or setKilling(false) clears the flag.
     */
    public void prepareKill() {
        this.isKilling = true;
    }


    /**
     *  一般调用prepareStart就相当于开始启动这个进程了。
     *  prepareStart可能多次调用，isTriggerStarted只记录第一次的启动时间，
     *  这样便于调用方可以统计这个prepareStart启动进程包括完整启动的总时长
     */
    public void prepareStart(String reason) {
        // Set on every call, even repeated ones, unlike the start time below.
        this.isStarting = true;
        if (isTriggerStarted) {
            return;
        }
        BdpLogger.i(TAG, "prepareStart", this.index, reason, this.pid);
        this.isTriggerStarted = true;
        this.startTime = SystemClock.elapsedRealtime();
        this.startReason = reason;
    }

    public void putExtraInfo(String key, Object value) {
        extraInfo.put(key, value);
    }

    /**
     * The scan keeps the last matching record. When none matches, remove(null) just returns false,
     * since CopyOnWriteArraySet accepts null, and the method reports false.
     */
    public boolean removeAppRecordWithAppId(String appId) {
        SimpleAppRecord target = null;
        for (SimpleAppRecord record : appRecordSet) {
            if (TextUtils.equals(record.appId, appId)) {
                target = record;
            }
        }
        appRecordSet.remove(target);
        return target != null;
    }

    /**
     * Same last-match removal as removeAppRecordWithAppId, keyed by container activity name.
     */
    public boolean removeAppRecordWithContainer(String containerActivityName) {
        SimpleAppRecord target = null;
        for (SimpleAppRecord record : appRecordSet) {
            if (TextUtils.equals(record.containerActivityName, containerActivityName)) {
                target = record;
            }
        }
        appRecordSet.remove(target);
        return target != null;
    }

    /**
     * Clears per-run state only. Identity, type, processName, component classes,
     * containerCapacity, extraInfo and the monitor with its IPC client survive, and startReason
     * becomes "" rather than null.
     */
    public void reset() {
        appRecordSet.clear();
        techType = 0;

        isStarting = false;
        isLaunching = false;
        isKilling = false;
        launchCount = 0;
        isTriggerStarted = false;

        startTime = 0L;
        startReason = "";
        useTime = 0L;
        priority = 0;

        specialMark = 0;
        pid = 0;
        usingTTWebViewVersion = null;
    }


    public void setKilling(boolean killing) {
        isKilling = killing;
    }

    public void setLaunching(boolean launching) {
        isLaunching = launching;
    }

    public void setStarting(boolean starting) {
        isStarting = starting;
    }

    public void setUsingTTWebViewVersion(String usingTTWebViewVersion) {
        this.usingTTWebViewVersion = usingTTWebViewVersion;
    }


    /**
     * 配置进程的特殊标记，优先级为specialMark + launchCount
     */
    public void setupSpecialMark(int specialMark) {
        this.specialMark = specialMark;
        // Example: specialMark 100 and launchCount 5 give priority 105. The sum is recomputed
        // again whenever updateProcessInfo draws a new launchCount.
        priority = specialMark + launchCount;
    }


    /**
     * 调用startMonitor 会直接建立ipc连接
     */
    public void startMonitor(Context context) {
        if (processMonitor != null) {
            // Binds the IPC connection immediately, building the client first if needed.
            this.processMonitor.startMonitor(context);
        }
    }


    public void stopMonitor() {
        if (processMonitor != null) {
            this.processMonitor.stopMonitor();
        }
    }

    @Override
    public String toString() {
        return "BdpProcessInfo{" +
                "index=" + index +
                ", processType=" + processType +
                ", processIdentity='" + processIdentity + '\'' +
                ", processName='" + processName + '\'' +
                ", launchActivityClass=" + launchActivityClass +
                ", launchServiceClass=" + launchServiceClass +
                ", techType=" + techType +
                ", appRecordSet=" + appRecordSet +
                ", containerCapacity=" + containerCapacity +
                ", launchCount=" + launchCount +
                ", specialMark=" + specialMark +
                ", startTime=" + startTime +
                ", useTime=" + useTime +
                ", pid=" + pid +
                ", priority=" + priority +
                ", isStarting=" + isStarting +
                ", isLaunching=" + isLaunching +
                ", isKilling=" + isKilling +
                ", extraInfo=" + extraInfo +
                ", processMonitor=" + processMonitor +
                '}';
    }

    public void updateContainerCapacity(int containerCapacity) {
        this.containerCapacity = containerCapacity;
    }
    /**
     * An existing record for the appId is updated in place, but its schema and launchExtraBundle
     * keep their first values. Otherwise a new record is added.
     */
    public void updateProcessInfo(String uniqueId, String appId, String versionType, int appType, int pid, String activityClassName, Uri schema, Bundle launchExtraBundle) {
        SimpleAppRecord appInfo = getAppInfoForAppId(appId);
        if (appInfo == null) {
            appInfo = new SimpleAppRecord(appId, appType, versionType, uniqueId, activityClassName, schema, launchExtraBundle);
            appRecordSet.add(appInfo);
        } else {
            appInfo.uniqueId = uniqueId;
            appInfo.versionType = versionType;
            appInfo.appType = appType;
            appInfo.containerActivityName = activityClassName;
        }

        // Each call draws a fresh per-app count from the global counter, marking this app as the
        // most recently launched.
        appInfo.launchCount = LaunchCountCreator.getAndIncreaseAppLaunchCount();
        // techType and useTime come from the app only when it is the sole record, which includes a
        // repeat update of that same app.
        if (appRecordSet.size() == 1) {
            techType = appType;
            useTime = System.currentTimeMillis();
        }

        this.pid = pid;

        this.isStarting = false;
        this.isLaunching = false;
        this.isKilling = false;
        // Example: specialMark 0 and counter value 7 give priority 7, so a process launched later
        // gets a higher launchCount than one launched earlier.
        this.launchCount = LaunchCountCreator.getAndIncreaseProcessLaunchCount();
        priority = this.specialMark + this.launchCount;
    }

    public Object getExtraInfo(String key) {
        return extraInfo.get(key);
    }

    /**
     * Matches only when both appId and versionType are equal, with TextUtils.equals null handling.
     */
    public boolean containsApp(String appId, String versionType) {
        for (SimpleAppRecord record : appRecordSet) {
            if (TextUtils.equals(appId, record.appId) && TextUtils.equals(versionType, record.versionType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A non-static inner class, so its callbacks can read the outer process's name and launch
     * service class and pass the outer instance to the listener.
     */
    class BdpProcessMonitor {
        /**
         * Guards creation of bdpIPC in startMonitor and getBdpIpc. stopMonitor reads bdpIPC
         * without it.
         */
        private final Object mLock = new Object();

        private BdpProcessLifeListener lifeListener;
        private BdpIPC bdpIPC;

        public BdpProcessMonitor(BdpProcessLifeListener lifeListener){
            this.lifeListener = lifeListener;
        }

        /**
         * Callers hold mLock. Builds a client aimed at the launch service class, which must be
         * non-null here. Call results run on a work thread and dispatched calls run on the IO
         * pool.
         */
        private void prepareIpc(Context context) {
            bdpIPC = BdpManager.getInst().getService(BdpIpcService.class).getBdpIpcBuilder(context)
                    .addCallAdapterFactory(ResponseCallAdapterFactory.INSTANCE)
                    .addCallAdapterFactory(OriginalCallAdapterFactory.create(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            BdpThreadUtil.runOnWorkThread(command);
                        }
                    }))
                    .dispatcher(new IDispatcher() {
                        @Override
                        public void enqueue(Runnable runnable) {
                            BdpThreadUtil.runOnWorkIO(runnable);
                        }
                    })
                    .className(getLaunchServiceClass().getName())
                    .addInterceptor(new CacheInterceptor())
                    .build();
            bdpIPC.setBindCallback(new BdpIPC.BindCallback() {
                public boolean isBindEnable() {
                    // Binding is allowed only while an OS process named processName exists.
                    return ProcessUtil.checkProcessExist(context, getProcessName());
                }

                // onAlive is reported whatever the success flag says.
                public void onBind(boolean success) {
                    if (lifeListener != null) {
                        lifeListener.onAlive(BdpProcessInfo.this);
                    }
                }

                // After notifying onDied, the client rebinds if the process is still alive and
                // otherwise unbinds so it stops waiting on a dead service.
                public void binderDied() {
                    if (lifeListener != null) {
                        lifeListener.onDied(BdpProcessInfo.this);
                    }


                    if (isBindEnable()) {
                        bdpIPC.bind();
                    }else{
                        bdpIPC.unbind();
                    }
                }


                public void onRemoteCallException(boolean success, Exception e, String url, String methodName) {
                    // Only failed remote calls are reported, tagged with the url and method name.
                    if (!success) {
                        BdpExceptionMonitor.reportIPCCustomException(null, null, "BdpProcessInfo_onRemoteCallException", url, methodName, e, null, null);
                    }

                }

                public void onUnBind() {
                }
            });
        }

        public void startMonitor(Context context) {
            synchronized (mLock) {
                // Returns early when already connected, so repeated calls do not rebind.
                if (bdpIPC != null && bdpIPC.isConnected()) {
                    return;
                }
                if (bdpIPC == null) {
                    // The application context is used so the IPC client does not hold on to the
                    // caller's activity or service.
                    prepareIpc(context.getApplicationContext());
                }
                bdpIPC.bind();
            }
        }


        /**
         * Unbinds but keeps the bdpIPC instance, so a later startMonitor reuses it instead of
         * building a new one.
         */
        public void stopMonitor() {
            if (bdpIPC == null) {
                return;
            }
            bdpIPC.unbind();
        }
    }
}
