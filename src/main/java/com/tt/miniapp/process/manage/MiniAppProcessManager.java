/*
 * Decides which Android process runs each mini-app launch, and keeps the pool of processes alive,
 * preloaded or killed. The pool is five single-instance sub-processes, one shared multi-instance
 * sub-process and the host process. getProcessLaunchInfo sends a launch config to one of three
 * paths: host multi-instance, sub-process multi-instance, or single-instance. The single-instance
 * path tries, in order, a hot relaunch in the process that already holds the app, a busy process
 * of the same tech type, a preloaded idle process, and last the lowest-priority process, which it
 * kills and reuses. Every process info is built with innerLifeListener, which forwards alive, died
 * and pre-kill events to listeners registered from outside. killProcessInternal and the delayed
 * preload task lock the same manager monitor, so kills and preloads do not interleave.
 */
package com.tt.miniapp.process.manage;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler;
import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager;
import com.bytedance.bdp.app.miniapp.core.MiniAppTTWebDependHelper;
import com.bytedance.bdp.app.miniapp.ttwebview.TTWebShortCut;
import com.bytedance.bdp.appbase.base.bdptask.BdpTask;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil;
import com.bytedance.bdp.appbase.process.BdpLaunchConfig;
import com.bytedance.bdp.appbase.process.BdpProcessInfo;
import com.bytedance.bdp.appbase.process.BdpProcessLifeListener;
import com.bytedance.bdp.appbase.process.BdpProcessManager;
import com.bytedance.bdp.appbase.process.IBdpProcessManager;
import com.bytedance.bdp.bdpbase.ipc.extention.MainDefaultIpcService;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.bdpbase.util.ProcessUtil;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.tt.miniapp.base.MiniAppContext;
import com.tt.miniapp.container.BaseContainerActivity;
import com.tt.miniapp.container.MiniAppContainerActivity0;
import com.tt.miniapp.container.MiniAppContainerActivity1;
import com.tt.miniapp.container.MiniAppContainerActivity2;
import com.tt.miniapp.container.MiniAppContainerActivity3;
import com.tt.miniapp.container.MiniAppContainerActivity4;
import com.tt.miniapp.entity.AppJumpListManager;
import com.tt.miniapp.process.ServiceBindManager;
import com.tt.miniapp.process.bridge.InnerMiniAppProcessBridge;
import com.tt.miniapphost.event.AppEventLogger;
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsActivity0;
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsActivity1;
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsActivity2;
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsActivity3;
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsInHostStackActivity0;
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsInHostStackActivity1;
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsInHostStackActivity2;
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsInHostStackActivity3;
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsService;
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsTransInHostStackActivity0;
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsTransInHostStackActivity1;
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsTransInHostStackActivity2;
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsTransInHostStackActivity3;
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsTranslucentActivity0;
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsTranslucentActivity1;
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsTranslucentActivity2;
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsTranslucentActivity3;
import com.tt.miniapphost.placeholder.MiniAppHostActivity0;
import com.tt.miniapphost.placeholder.MiniAppHostActivity1;
import com.tt.miniapphost.placeholder.MiniAppHostActivity2;
import com.tt.miniapphost.placeholder.MiniAppHostActivity3;
import com.tt.miniapphost.placeholder.MiniAppHostFloatStyleActivity0;
import com.tt.miniapphost.placeholder.MiniAppHostFloatStyleActivity1;
import com.tt.miniapphost.placeholder.MiniAppHostFloatStyleActivity2;
import com.tt.miniapphost.placeholder.MiniAppHostFloatStyleActivity3;
import com.tt.miniapphost.placeholder.MiniAppHostStackActivity0;
import com.tt.miniapphost.placeholder.MiniAppHostStackActivity1;
import com.tt.miniapphost.placeholder.MiniAppHostStackActivity2;
import com.tt.miniapphost.placeholder.MiniAppHostStackActivity3;
import com.tt.miniapphost.placeholder.MiniAppInHostStackActivity0;
import com.tt.miniapphost.placeholder.MiniAppInHostStackActivity1;
import com.tt.miniapphost.placeholder.MiniAppInHostStackActivity2;
import com.tt.miniapphost.placeholder.MiniAppInHostStackActivity3;
import com.tt.miniapphost.placeholder.MiniAppInHostStackActivity4;
import com.tt.miniapphost.placeholder.MiniAppTransInHostStackActivity0;
import com.tt.miniapphost.placeholder.MiniAppTransInHostStackActivity1;
import com.tt.miniapphost.placeholder.MiniAppTransInHostStackActivity2;
import com.tt.miniapphost.placeholder.MiniAppTransInHostStackActivity3;
import com.tt.miniapphost.placeholder.MiniAppTransInHostStackActivity4;
import com.tt.miniapphost.placeholder.MiniAppTranslucentActivity0;
import com.tt.miniapphost.placeholder.MiniAppTranslucentActivity1;
import com.tt.miniapphost.placeholder.MiniAppTranslucentActivity2;
import com.tt.miniapphost.placeholder.MiniAppTranslucentActivity3;
import com.tt.miniapphost.placeholder.MiniAppTranslucentActivity4;
import com.tt.miniapphost.placeholder.MiniappService0;
import com.tt.miniapphost.placeholder.MiniappService1;
import com.tt.miniapphost.placeholder.MiniappService2;
import com.tt.miniapphost.placeholder.MiniappService3;
import com.tt.miniapphost.placeholder.MiniappService4;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * description ：小程序进程控制管理类,工作原则：最大化保活、被动式杀进程。
 * 1.一个进程用过后只要还保持正常状态就尽量复用。避免启动多进程去加载同一个应用吃掉更多的内存
 * 2.根据优先级杀进程，最早启动的且非特殊标记的进程最早被杀掉
 */
public class MiniAppProcessManager implements IBdpProcessManager {

    public static final String TAG = "MiniAppProcessManager";
    //是否已经初始化了进程列表
    private volatile boolean isInited = false;
    //子进程列表
    private final MiniAppSubProcessInfo[] subProcessList;
    //永久保活的进程列表
    private List<String> keepAliveProcess = new ArrayList<>();
    //主进程信息，专门做多实例处理
    private MiniAppHostProcessInfo hostProcessInfo;
    //子进程多实例信息，多应用共用一个子进程
    private MiniAppSubProcessMultiInstanceInfo subProcessMultiInstanceInfo;
    //外面注册的进程生命周期监听
    private List<BdpProcessLifeListener> processLifeListenerList = new CopyOnWriteArrayList<>();
    //内部进程生命周期管理
    private final BdpProcessLifeListener innerLifeListener = new BdpProcessLifeListener() {

        // Clears the starting flag before notifying listeners, so a listener that checks
        // isStarting already sees the process as up. A null info is ignored.
        @Override
        public void onAlive(BdpProcessInfo bdpProcessInfo) {
            if (bdpProcessInfo == null) return;
            BdpLogger.i(TAG, "onAlive, " + bdpProcessInfo.toString());
            bdpProcessInfo.setStarting(false);
            for (BdpProcessLifeListener listener : processLifeListenerList) {
                if (listener != null) {
                    listener.onAlive(bdpProcessInfo);
                }
            }
        }

        // Listeners run first. The preload status report comes next and reset comes last, so the
        // report still reads the name and duration of the process that died. A process that died
        // while not in use was only a preloaded one, which is why only that case gets the 9200
        // status report.
        @Override
        public void onDied(BdpProcessInfo bdpProcessInfo) {
            if (bdpProcessInfo == null) return;
            BdpLogger.i(TAG, "onDied, " + bdpProcessInfo.toString());
            for (BdpProcessLifeListener listener : processLifeListenerList) {
                if (listener != null) {
                    listener.onDied(bdpProcessInfo);
                }
            }
            if (!bdpProcessInfo.isProcessUsing()) {
                reportProcessStatus(bdpProcessInfo, "preload", 9200, "monitor");
            }
            bdpProcessInfo.reset();
        }

        // prepareKill runs before the listeners so they see the info already marked for killing.
        // killProcessInternal calls this after setting the killing flag.
        @Override
        public void onPreKill(BdpProcessInfo bdpProcessInfo) {
            if (bdpProcessInfo == null) return;
            BdpLogger.i(TAG, "onPreKill, " + bdpProcessInfo.toString());
            bdpProcessInfo.prepareKill();
            for (BdpProcessLifeListener listener : processLifeListenerList) {
                if (listener != null) {
                    listener.onPreKill(bdpProcessInfo);
                }
            }
        }
    };

    /**
     * The nested Holder class creates the instance on first access. Class initialisation makes
     * that creation thread-safe without locking here.
     */
    public static MiniAppProcessManager getInstance() {
        return MiniAppProcessManager.Holder.sInstance;
    }

    /**
     * Builds the fixed process table first. It registers with BdpProcessManager and initialises
     * only at the end, because initProcessList calls init on all three kinds of process info and
     * so needs every field already set.
     */
    private MiniAppProcessManager() {
        // One entry per named process ":miniapp0" to ":miniapp4". Each has its own container,
        // translucent, in-host-stack and translucent-in-host-stack activity class, plus its own
        // service class. All share innerLifeListener.
        subProcessList = new MiniAppSubProcessInfo[]{
                new MiniAppSubProcessInfo(
                        0,
                        2,
                        ":miniapp0",
                        MiniAppContainerActivity0.class,
                        MiniAppTranslucentActivity0.class,
                        MiniAppInHostStackActivity0.class,
                        MiniAppTransInHostStackActivity0.class,
                        MiniappService0.class,
                        innerLifeListener)
                ,
                new MiniAppSubProcessInfo(
                        1,
                        2,
                        ":miniapp1",
                        MiniAppContainerActivity1.class,
                        MiniAppTranslucentActivity1.class,
                        MiniAppInHostStackActivity1.class,
                        MiniAppTransInHostStackActivity1.class,
                        MiniappService1.class,
                        innerLifeListener)
                ,
                new MiniAppSubProcessInfo(
                        2,
                        2,
                        ":miniapp2",
                        MiniAppContainerActivity2.class,
                        MiniAppTranslucentActivity2.class,
                        MiniAppInHostStackActivity2.class,
                        MiniAppTransInHostStackActivity2.class,
                        MiniappService2.class,
                        innerLifeListener)
                ,
                new MiniAppSubProcessInfo(
                        3,
                        2,
                        ":miniapp3",
                        MiniAppContainerActivity3.class,
                        MiniAppTranslucentActivity3.class,
                        MiniAppInHostStackActivity3.class,
                        MiniAppTransInHostStackActivity3.class,
                        MiniappService3.class,
                        innerLifeListener)
                ,
                new MiniAppSubProcessInfo(
                        4,
                        2,
                        ":miniapp4",
                        MiniAppContainerActivity4.class,
                        MiniAppTranslucentActivity4.class,
                        MiniAppInHostStackActivity4.class,
                        MiniAppTransInHostStackActivity4.class,
                        MiniappService4.class,
                        innerLifeListener)
        };
        // The host-process entry carries four activity classes of each host style (plain, stack,
        // float) and the IPC service class. Unlike the sub-processes, it is never killed by this
        // manager.
        hostProcessInfo = new MiniAppHostProcessInfo(
                5,
                1,
                "hostProcess",
                MiniAppHostActivity0.class,
                MiniAppHostActivity1.class,
                MiniAppHostActivity2.class,
                MiniAppHostActivity3.class,
                MiniAppHostStackActivity0.class,
                MiniAppHostStackActivity1.class,
                MiniAppHostStackActivity2.class,
                MiniAppHostStackActivity3.class,
                MiniAppHostFloatStyleActivity0.class,
                MiniAppHostFloatStyleActivity1.class,
                MiniAppHostFloatStyleActivity2.class,
                MiniAppHostFloatStyleActivity3.class,
                MainDefaultIpcService.class,
                this.innerLifeListener);

        // One shared process named ":miniappX" with four activity classes of each style, so
        // several apps can live in it at once.
        subProcessMultiInstanceInfo = new MiniAppSubProcessMultiInstanceInfo(
                6,
                4,
                ":miniappX",
                MiniAppChildProcessMultiInsActivity0.class,
                MiniAppChildProcessMultiInsActivity1.class,
                MiniAppChildProcessMultiInsActivity2.class,
                MiniAppChildProcessMultiInsActivity3.class,
                MiniAppChildProcessMultiInsTranslucentActivity0.class,
                MiniAppChildProcessMultiInsTranslucentActivity1.class,
                MiniAppChildProcessMultiInsTranslucentActivity2.class,
                MiniAppChildProcessMultiInsTranslucentActivity3.class,
                MiniAppChildProcessMultiInsInHostStackActivity0.class,
                MiniAppChildProcessMultiInsInHostStackActivity1.class,
                MiniAppChildProcessMultiInsInHostStackActivity2.class,
                MiniAppChildProcessMultiInsInHostStackActivity3.class,
                MiniAppChildProcessMultiInsTransInHostStackActivity0.class,
                MiniAppChildProcessMultiInsTransInHostStackActivity1.class,
                MiniAppChildProcessMultiInsTransInHostStackActivity2.class,
                MiniAppChildProcessMultiInsTransInHostStackActivity3.class,
                MiniAppChildProcessMultiInsService.class,
                this.innerLifeListener
        );

        // Process type 2 is the same code that checkProcessExist and preloadEmptyProcess use for
        // the five single-instance sub-processes. Type 4 stands for the shared multi-instance
        // process.
        BdpProcessManager.getInstance().registerProcessManager(2, this);
        initProcessList(BdpManager.getInst().getService(BdpContextService.class).getHostApplication());
    }


    /**
     * 以下几个方法用于从外部通知主进程容器的创建与销毁，以及注册进程生命周期监听
     */
    public void onHostActivityCreate(BaseContainerActivity activity) {
        // Forwards container creation in the host process so hostProcessInfo can track which of
        // its activity slots are occupied.
        hostProcessInfo.onActivityCreate(activity);
    }

    public void onHostActivityDestroy(BaseContainerActivity activity) {
        hostProcessInfo.onActivityDestroy(activity);
    }

    /**
     * Host-process listeners live in ServiceBindManager, not in processLifeListenerList, so
     * innerLifeListener never calls them.
     */
    public void registerHostProcessLifeListener(ServiceBindManager.HostProcessLifeListener listener) {
        ServiceBindManager.getInstance().registerHostProcessLifeListener(listener);
    }

    /**
     * Always registers with type 2. The type is ignored anyway, so the listener receives events
     * for every kind of process.
     */
    public void registerProcessLifeListener(BdpProcessLifeListener listener) {
        registerProcessLifeListener(2, listener);
    }


    public void unregisterHostProcessLifeListener(ServiceBindManager.HostProcessLifeListener listener) {
        ServiceBindManager.getInstance().unregisterHostProcessLifeListener(listener);
    }

    public void unregisterProcessLifeListener(BdpProcessLifeListener listener) {
        unRegisterProcessLifeListener(2, listener);
    }

    /**
     * Returns true when any app hosted by the process is in the app jump list. killEarliestProcess
     * uses this to spare such processes.
     */
    private boolean checkInAppJumpList(BdpProcessInfo bdpProcessInfo) {
        for (String app : bdpProcessInfo.getApps()) {
            if (AppJumpListManager.isInAppJumpList(app)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the non-launching sub-process with the smallest priority value, ignoring keep-alive
     * marks and the jump list. Ties go to the earlier array entry because the comparison is
     * strict. Example: for priorities 5, 3, 3, 7 it returns the second entry. It returns null only
     * when all five are launching.
     */
    private MiniAppSubProcessInfo chooseEarliestProcessSimple() {
        MiniAppSubProcessInfo result = null;
        for (MiniAppSubProcessInfo processInfo : subProcessList) {
            if (!processInfo.isLaunching()) {
                // The first non-launching entry becomes the baseline. The comparison that follows
                // then compares it with itself and changes nothing.
                if (result == null) {//这里处理特殊情况
                    result = processInfo;
                }
                if (result.getPriority() > processInfo.getPriority()) {
                    result = processInfo;
                }
            }
        }
        return result;
    }

    /**
     * Collects in-use processes in a fixed order: sub-processes in array order, then the
     * multi-instance process, then the host process. Only the process info's own flag is checked,
     * not whether the system still runs the process.
     */
    public List<BdpProcessInfo> getUsingProcessInfoList() {
        List<BdpProcessInfo> processUsingList = new ArrayList<>();
        for (MiniAppSubProcessInfo processInfo : subProcessList) {
            if (processInfo.isProcessUsing()) {
                processUsingList.add(processInfo);
            }
        }

        if (subProcessMultiInstanceInfo.isProcessUsing()) {
            processUsingList.add(subProcessMultiInstanceInfo);
        }

        if (hostProcessInfo.isProcessUsing()) {
            processUsingList.add(hostProcessInfo);
        }

        return processUsingList;
    }

    /**
     * Returns the first sub-process that the system does not run and that is not already being
     * started, i.e. a free slot for a new empty process. Returns null when every slot is running
     * or starting.
     */
    private MiniAppSubProcessInfo getAvailablePreloadProcess(Context context) {
        for (MiniAppSubProcessInfo processInfo : subProcessList) {
            if (checkProcessExist(context, processInfo) || processInfo.isStarting()) {
                continue;
            }
            return processInfo;
        }
        return null;
    }

    /**
     * Counts a process that is still starting as a preload, so preloadEmptyProcess does not start
     * a second one while the first is booting. Otherwise it looks for a running process that is
     * idle and not being killed.
     */
    private MiniAppSubProcessInfo getPreloadProcess(Context context) {
        for (MiniAppSubProcessInfo processInfo : subProcessList) {
            if (processInfo.isStarting() || isPreloadProcess(context, processInfo)) {
                return processInfo;
            }
        }
        return null;
    }

    /**
     * Applies the same lowest-priority rule as chooseEarliestProcessSimple, but first skips
     * keep-alive processes and those holding an app in the jump list. The kill runs on the calling
     * thread and can block for about 300 ms. The returned info is the slot to reuse.
     */
    private MiniAppSubProcessInfo killEarliestProcess(Context context) {
        MiniAppSubProcessInfo result = null;
        for (MiniAppSubProcessInfo processInfo : subProcessList) {
            if (keepAliveProcess.contains(processInfo.getProcessName())) {
                continue;
            }
            if (checkInAppJumpList(processInfo)) {//在应用接力中
                BdpLogger.i(TAG, "isInJumpList");
                continue;
            }

            if (!processInfo.isLaunching()) {
                if (result == null) {//这里处理特殊情况
                    result = processInfo;
                }
                if (result.getPriority() > processInfo.getPriority()) {
                    result = processInfo;
                }
            }

        }

        // Reached when every sub-process is kept alive, in the jump list or launching. The simple
        // choice drops the first two exemptions, so a keep-alive process can be killed here.
        if (result == null) {
            BdpLogger.i(TAG, "normal choose earliest process fail, use simple choose");
            result = chooseEarliestProcessSimple();
        }

        if (result != null) {
            BdpLogger.i(TAG, "kill earliest process ,process = " + result.toString());
            killProcessInternal(context, result);
        } else {
            BdpLogger.e(TAG, "choose earliest process fail");
        }

        return result;
    }


    /**
     * Searches sub-processes, then the multi-instance process, then the host process, matching
     * either the app id or the unique id. The first match wins, so an app recorded in two places
     * resolves to the earlier one.
     */
    @Override
    public BdpProcessInfo getProcessInfoWithApp(String appId) {
        for (MiniAppSubProcessInfo processInfo : subProcessList) {
            if (processInfo.containsApp(appId) || processInfo.containsAppWithUniqueId(appId)) {//处理一下containsAppWithUniqueId
                return processInfo;
            }
        }

        if (subProcessMultiInstanceInfo.containsApp(appId) || subProcessMultiInstanceInfo.containsAppWithUniqueId(appId)) {
            return subProcessMultiInstanceInfo;
        }
        if (hostProcessInfo.containsApp(appId) || hostProcessInfo.containsAppWithUniqueId(appId)) {
            return hostProcessInfo;
        }
        return null;
    }

    /**
     * An app counts as ready only when the process is in use and lists the app. An app that is
     * still launching is checked separately through isAppLaunching.
     */
    private boolean checkAppReadyInProcess(BdpProcessInfo processInfo, String appId) {
        return processInfo.isProcessUsing() && processInfo.containsApp(appId);
    }

    private boolean checkProcessExist(Context context, BdpProcessInfo processInfo) {
        return ProcessUtil.checkProcessExist(context, processInfo.getProcessName());
    }

    /**
     * Returns false without asking the system when no process info claims the app.
     */
    @Override
    public boolean checkProcessExistWithApp(Context context, String appId) {
        BdpProcessInfo bdpProcessInfo = getProcessInfoWithApp(appId);
        if (bdpProcessInfo != null) {
            return ProcessUtil.checkProcessExist(context, bdpProcessInfo.getProcessName());
        }
        return false;
    }

    /**
     * description: 根据进程标识或进程名查找对应的进程信息 <br/>
     */
    @Override
    public BdpProcessInfo getProcessInfoWithTag(String tag) {
        for (MiniAppSubProcessInfo processInfo : subProcessList) {
            if (TextUtils.equals(tag, processInfo.getProcessIdentity()) || TextUtils.equals(tag, processInfo.getProcessName())) {
                return processInfo;
            }
        }

        if (TextUtils.equals(tag, subProcessMultiInstanceInfo.getProcessIdentity()) ||
                TextUtils.equals(tag, subProcessMultiInstanceInfo.getProcessName())) {
            return subProcessMultiInstanceInfo;
        }

        //主进程也不能被遗忘了
        if (TextUtils.equals(tag, hostProcessInfo.getProcessIdentity()) ||
                TextUtils.equals(tag, hostProcessInfo.getProcessName())) {
            return hostProcessInfo;
        }

        return null;
    }

    /**
     * Only the five sub-processes can be marked, matched by process name. An unknown name changes
     * nothing. Repeated calls keep a single list entry but still overwrite the special mark.
     */
    public void markProcessKeepAlive(String processId, int specialMark) {
        BdpLogger.i(TAG, "marProcessKeepAlive", processId, specialMark);
        for (MiniAppSubProcessInfo processInfo : subProcessList) {
            if (TextUtils.equals(processId, processInfo.getProcessName())) {
                if (!keepAliveProcess.contains(processId)) {
                    keepAliveProcess.add(processId);
                }
                processInfo.setupSpecialMark(specialMark);
                return;
            }
        }
    }

    /**
     * Clears the keep-alive entry and resets the special mark to 0, which lets killEarliestProcess
     * choose the process again. An unknown name is ignored.
     */
    public void unMarkProcessKeepAlive(String s) {
        BdpLogger.i(TAG, "unMarkProcessKeepAlive", s);
        for (MiniAppSubProcessInfo processInfo : subProcessList) {
            if (TextUtils.equals(s, processInfo.getProcessName())) {
                keepAliveProcess.remove(s);
                processInfo.setupSpecialMark(0);
                return;
            }
        }
    }

    /**
     * The process type is ignored: all listeners share one list, and a listener already present is
     * not added twice. The copy-on-write list lets innerLifeListener iterate while listeners are
     * added or removed.
     */
    @Override
    public void registerProcessLifeListener(int processType, BdpProcessLifeListener listener) {
        if (!processLifeListenerList.contains(listener)) {
            processLifeListenerList.add(listener);
        }
    }

    @Override
    public void unRegisterProcessLifeListener(int processType, BdpProcessLifeListener listener) {
        processLifeListenerList.remove(listener);
    }

    /**
     * Requires both the manager's in-use flag and a live system process, so a stale in-use flag on
     * a dead process does not count.
     */
    private boolean checkProcessUsing(Context context, BdpProcessInfo processInfo) {
        return processInfo.isProcessUsing() && checkProcessExist(context, processInfo);
    }

    /**
     * A preloaded process is one that is running, not being killed and hosting no app.
     */
    private boolean isPreloadProcess(Context context, BdpProcessInfo processInfo) {
        return checkProcessExist(context, processInfo) && !processInfo.isKilling() && (!processInfo.isProcessUsing());
    }

    /**
     * Checks against one snapshot of running processes keyed by process name. Type 2 is true if
     * any of the five sub-processes runs, type 4 checks only ":miniappX", and any other type,
     * including the host, gives false. An empty snapshot gives false for every type.
     */
    @Override
    public boolean checkProcessExist(Context context, int processType) {
        Map<String, ActivityManager.RunningAppProcessInfo> runningProcessInfoList = ProcessUtil.getRunningProcessInfoList(context.getApplicationContext());
        if (runningProcessInfoList.isEmpty()) {
            return false;
        }

        if (processType == 2) {
            for (MiniAppSubProcessInfo processInfo : subProcessList) {
                if (runningProcessInfoList.containsKey(processInfo.getProcessName())) {
                    return true;
                }
            }
            return false;
        } else if (processType == 4) {
            return runningProcessInfoList.containsKey(subProcessMultiInstanceInfo.getProcessName());
        }

        return false;
    }

    /**
     * Kills idle sub-processes and the multi-instance process when it is idle. The host process is
     * never touched. Each kill blocks the caller for up to about 300 ms.
     */
    public void killAllProcessNotUsing(Context context) {
        if (context == null) return;
        for (MiniAppSubProcessInfo processInfo : subProcessList) {
            if (!processInfo.isProcessUsing()) {
                killProcessInternal(context, processInfo);
            }
        }

        if (!subProcessMultiInstanceInfo.isProcessUsing()) {
            killProcessInternal(context, subProcessMultiInstanceInfo);
        }

    }

    /**
     * Kills all five sub-processes and the multi-instance process whether or not they are in use.
     * The host process is left alone.
     */
    @Override
    public void killAllProcess(Context context) {
        BdpLogger.i(TAG, "killAllProcess");
        for (MiniAppSubProcessInfo processInfo : subProcessList) {
            killProcessInternal(context, processInfo);
        }
        killProcessInternal(context, subProcessMultiInstanceInfo);
    }

    /**
     * Decides whether an app already in processInfo can be reused, which is a hot launch, or must
     * start cold. Example: a config with versionType "current", the process recording "current"
     * for the app and no force flags returns true. An empty config versionType passes the mismatch
     * check, then fails the current/audit/latest whitelist, so it returns false.
     */
    private boolean shouldHotLaunch(BdpProcessInfo processInfo, BdpLaunchConfig launchConfig) {
        String appId = launchConfig.getAppId();
        String versionType = launchConfig.getVersionType();
        String appVersionType = processInfo.getVersionTypeForApp(appId);
        String hotRestartVersion = launchConfig.getHotRestartVersion();
        // Reads the hot_restart_version query parameter from the schema the process recorded when
        // the app was last launched there. It is read up front even though only the preview rule
        // uses it.
        String lastHotRestartVersion = processInfo.getAppInfoForAppId(appId).schema.getQueryParameter("hot_restart_version");
        boolean isForceHostProcess = launchConfig.isForceInHostProcess();
        boolean isForceSingleIns = launchConfig.isForceSingleInstance();
        boolean isForceSubProcessMultiIns = launchConfig.isForceInSubProcessMultiIns();
        boolean isForceHotBoot = launchConfig.isForceHotBoot();
        boolean isForceColdBoot = launchConfig.isForceColdBoot();
        // The killing check comes first, so even a forced hot boot cannot reuse a process that is
        // being killed. After that, a forced hot boot beats a forced cold boot.
        if (processInfo.isKilling())
            return false;
        //强制热启动
        if (isForceHotBoot)
            return true;
        if (isForceColdBoot)
            return false;

        // A host-process or multi-instance launch demand rules out reuse of any other kind of
        // process.
        if (isForceHostProcess && !processInfo.isHost()) {
            return false;
        }
        if (isForceSubProcessMultiIns && !processInfo.isSubProcessMultiIns()) {
            return false;
        }
        // A single-instance demand rules out a process that already shares its space with another
        // app.
        if (isForceSingleIns && processInfo.getAppSize() > 1) {
            return false;
        }
        // With no version type recorded for this app, the process cannot prove it holds a matching
        // build, so the launch goes cold.
        if (TextUtils.isEmpty(appVersionType)) {
            return false;
        }

        if (!TextUtils.isEmpty(versionType) && !TextUtils.equals(versionType, appVersionType)) {
            return false;
        }

        // A preview relaunch is hot only when a non-empty hot restart version equals the one saved
        // in the schema. Example: "7" and "7" returns true. Any other preview falls through to the
        // whitelist below and returns false.
        if (TextUtils.equals(versionType, SchemaInfo.VersionType.preview.name())
                && !TextUtils.isEmpty(hotRestartVersion) && TextUtils.equals(hotRestartVersion, lastHotRestartVersion)) {
            return true;
        }
        if (!TextUtils.equals(versionType, SchemaInfo.VersionType.current.name()) &&
                !TextUtils.equals(versionType, SchemaInfo.VersionType.audit.name()) &&
                !TextUtils.equals(versionType, SchemaInfo.VersionType.latest.name())) {
            return false;
        }

        // The stack and style checks apply only to sub-process infos launched with a
        // MiniAppProcLaunchConfig. Other pairs skip straight to true.
        if (processInfo instanceof MiniAppSubProcessInfo && launchConfig instanceof MiniAppProcLaunchConfig) {
            MiniAppProcLaunchConfig miniAppProcLaunchConfig = (MiniAppProcLaunchConfig) launchConfig;
            boolean forceHostStack = miniAppProcLaunchConfig.isForceHostStack();
            boolean inHostStack = miniAppProcLaunchConfig.isInHostStack();
            boolean floatStyle = miniAppProcLaunchConfig.isFloatStyle();
            boolean isFloatStyleInHostStack = inHostStack && floatStyle;
            MiniAppSubProcessInfo miniAppSubProcessInfo = (MiniAppSubProcessInfo) processInfo;
            // A config that forces the host stack cannot reuse a process whose app is not in the
            // host stack.
            if (forceHostStack && !miniAppSubProcessInfo.isInHostStack()) {
                return false;
            }

            if (floatStyle && !miniAppSubProcessInfo.isFloatStyle()) {
                return false;
            }

            // A config asking for float style in the host stack needs a process already running
            // that exact combination, beyond the plain float-style check above.
            if (isFloatStyleInHostStack && !miniAppSubProcessInfo.isFloatStyleInHostStack()) {
                return false;
            }
        }

        return true;
    }

    /**
     * A pid of 0 means the info does not know its pid, so the method searches the system's running
     * processes by name. It still returns 0 when no match is found or the lookup throws, and
     * killProcessInternal then does nothing.
     */
    private int getPidFromProcessInfo(Context context, BdpProcessInfo processInfo) {
        int pid = processInfo.getPid();
        if (pid == 0) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo rpi : runningAppProcesses) {
                    if (TextUtils.equals(rpi.processName, processInfo.getProcessName())) {
                        pid = rpi.pid;
                        break;
                    }
                }
            } catch (Exception e) {
                BdpLogger.e(TAG, e);
            }
        }
        return pid;
    }

    /**
     * For each hosted app, it finds the container class, or the default launch activity when none
     * is recorded. It then finds the first task whose base intent targets that class and finishes
     * and removes it. It returns after removing one task, so each call removes at most one.
     * Exceptions are only logged.
     */
    private void finishAppTaskForProcess(Context context, BdpProcessInfo processInfo) {
        try {
            ActivityManager activityManager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            for (String s : processInfo.getApps()) {
                String containerClassNameForApp = processInfo.getContainerClassNameForApp(s);
                if (TextUtils.isEmpty(containerClassNameForApp)) {
                    containerClassNameForApp = processInfo.getLaunchActivityClass().getName();
                }

                for (ActivityManager.AppTask appTask : appTasks) {
                    ComponentName componentName = appTask.getTaskInfo().baseIntent.getComponent();
                    // A task without an explicit component stops the scan of tasks for the current
                    // app. The outer loop then moves on to the next app.
                    if (componentName == null) break;
                    if (TextUtils.equals(componentName.getClassName(), containerClassNameForApp)) {
                        appTask.finishAndRemoveTask();
                        BdpLogger.i(TAG, "finish and remove Task");
                        return;
                    }
                }
            }
        } catch (Exception e) {
            BdpLogger.e(TAG, e);
        }
    }

    /**
     * Locks the manager, the same monitor the delayed preload task holds, so a preload cannot pick
     * a process halfway through its kill. With no known pid, nothing changes, including the
     * killing flag. Otherwise it tries up to three times and resets the info afterwards.
     */
    private synchronized void killProcessInternal(Context context, BdpProcessInfo processInfo) {
        int pid = getPidFromProcessInfo(context, processInfo);
        BdpLogger.d(TAG, "try kill process, pid = " + pid);

        if (pid > 0) {
            // The killing flag is set before onPreKill so shouldHotLaunch and isPreloadProcess
            // already treat the process as going away.
            processInfo.setKilling(true);
            innerLifeListener.onPreKill(processInfo);
            int killTimes = 3;
            // Each round kills the pid, removes one matching task, waits 100 ms and checks again
            // by name. The loop stops as soon as the process is gone. A process still alive after
            // the third round is only logged.
            for (int i = 1; i <= killTimes; i++) {
                BdpLogger.i(TAG, "kill process " + processInfo.toString());
                android.os.Process.killProcess(pid);
                finishAppTaskForProcess(context, processInfo);
                try {
                    // Gives the system time to drop the process from its running list before the
                    // existence check.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                boolean processExist = ProcessUtil.checkProcessExist(context, processInfo.getProcessName());
                if (!processExist) {
                    break;
                }

                if (i == killTimes) {
                    BdpLogger.e(TAG, "kill process not success, " + processInfo.toString());
                }
            }
            // Reset runs whether or not the process actually died, so the slot is always handed
            // back as empty.
            processInfo.reset();
        }
    }

    /**
     * Step one looks for a process where the app is ready or launching. It reuses that process
     * when shouldHotLaunch agrees. If not, and the app is alone there, it schedules a kill and
     * stops the scan. A process shared with other apps is left alive, and the launch falls through
     * to the later steps.
     */
    private MiniAppLaunchInfo getSubProcessSingleInsProcessLaunchInfo(final Context context, BdpLaunchConfig launchConfig) {
        final String appId = launchConfig.getAppId();
        for (final MiniAppSubProcessInfo processInfo : subProcessList) {
            if (checkAppReadyInProcess(processInfo, appId) || processInfo.isAppLaunching(appId)) {
                BdpLogger.i(TAG, "process already contains this app, processInfo = ", processInfo.toString());
                if (shouldHotLaunch(processInfo, launchConfig)) {
                    BdpLogger.i(TAG, "hot launch");
                    return new MiniAppLaunchInfo(processInfo, launchConfig);
                } else {
                    if (processInfo.getAppSize() == 1) {
                        BdpLogger.i(TAG, "should not hot launch, try kill this process");
                        // The kill runs on a worker thread, so this method carries on choosing a
                        // process before that kill has happened.
                        BdpThreadUtil.runOnWorkThread(new Runnable() {
                            @Override
                            public void run() {
                                killProcessInternal(context, processInfo);
                            }
                        });
                    }
                    break;
                }
            }
        }

        // Unless single-instance is forced, a running in-use process of the same tech type with
        // room left (isAvailable) takes the app. This step does not check whether the process
        // already holds the same app.
        if (!launchConfig.isForceSingleInstance()) {
            //尝试复用同一种技术栈的进程
            for (MiniAppSubProcessInfo processInfo : subProcessList) {
                if (checkProcessUsing(context, processInfo)
                        && processInfo.getTechType() == launchConfig.getTechType() && processInfo.isAvailable()) {
                    BdpLogger.i(TAG, "try use the same type process: " + processInfo.toString());
                    return new MiniAppLaunchInfo(processInfo, launchConfig);
                }
            }
        }

        //如果有的话，尝试预加载进程拉起appInfo
        MiniAppSubProcessInfo preLoadProcess = getPreloadProcess(context);
        // When the config needs the web view engine (dependency strategy not 0) and the preloaded
        // process recorded no engine version, the preload is skipped and the earliest-process kill
        // below is used instead. Strategy 0, or a config that is not a MiniAppProcLaunchConfig,
        // takes the preload directly.
        if (preLoadProcess != null) {
            BdpLogger.i(TAG, "getPreloadProcess: " + preLoadProcess.toString());
            if (launchConfig instanceof MiniAppProcLaunchConfig) {
                boolean needTTWebViewDepend = ((MiniAppProcLaunchConfig) launchConfig).getTtWebviewDependStrategy() != 0;

                if (needTTWebViewDepend) {
                    String usingTTWebViewVersion = preLoadProcess.getUsingTTWebViewVersion();
                    if (TextUtils.isEmpty(usingTTWebViewVersion)) {
                        BdpLogger.e(TAG, "depend on ttwebview, kill and get a new process");
                        // 预加载进程没有使用TTWebView，改为杀掉最早的进程来启动
                    } else {
                        return new MiniAppLaunchInfo(preLoadProcess, launchConfig);
                    }
                } else {
                    return new MiniAppLaunchInfo(preLoadProcess, launchConfig);
                }
            } else {
                return new MiniAppLaunchInfo(preLoadProcess, launchConfig);
            }
        }

        // Last resort: kills the lowest-priority process synchronously and reuses its slot. The
        // result is null only when every sub-process is launching.
        MiniAppSubProcessInfo process = killEarliestProcess(context);
        if (process != null) {
            BdpLogger.e(TAG, "choose the earliest process to kill, processInfo = " + process.toString());
            return new MiniAppLaunchInfo(process, launchConfig);
        }

        return null;
    }

    /**
     * Returns null when no activity class fits the config. Otherwise the shared process is always
     * used. A ready app that should not hot launch is first removed with killAppInProcessX, and
     * the process itself stays alive.
     */
    private MiniAppLaunchInfo getSubProcessMultiInsProcessLaunchInfo(Context context, BdpLaunchConfig launchConfig) {
        final String appId = launchConfig.getAppId();
        MiniAppSubProcessMultiInstanceInfo processInfo = subProcessMultiInstanceInfo;

        Class<?> launchActivityClass = processInfo.getLaunchActivityClass(launchConfig);
        //没有对应的启动页面
        if (launchActivityClass == null) return null;

        if (checkAppReadyInProcess(processInfo, appId) && !shouldHotLaunch(processInfo, launchConfig)) {
            subProcessMultiInstanceInfo.killAppInProcessX(appId);
        }

        return new MiniAppLaunchInfo(processInfo, launchConfig);
    }

    /**
     * The host process is never killed. An app that should not hot launch is instead asked to
     * finish through its LaunchScheduler, when a context for it still exists. Null is returned
     * only when no host activity class fits the config.
     */
    private MiniAppLaunchInfo getHostProcessMultiInsProcessLaunchInfo(Context context, BdpLaunchConfig launchConfig) {
        final String appId = launchConfig.getAppId();
        MiniAppHostProcessInfo processInfo = hostProcessInfo;

        Class<?> launchActivityClass = processInfo.getLaunchActivityClass(launchConfig);
        //没有对应的启动页面
        if (launchActivityClass == null) return null;

        if (checkAppReadyInProcess(processInfo, appId)) {
            if (!shouldHotLaunch(processInfo, launchConfig)) {//是否需要热启动
                //终止app
                MiniAppContext appContext = MiniAppContextManager.INSTANCE.getAppContextByAppId(appId);
                if (appContext != null) {
                    appContext.getService(LaunchScheduler.class).tryFinishApp(1);
                }
            }
        }

        return new MiniAppLaunchInfo(processInfo, launchConfig);
    }


    /**
     * A null or invalid config gives null. Forcing the host process takes priority over forcing
     * the multi-instance sub-process. All other configs go to the single-instance path.
     */
    @Override
    public MiniAppLaunchInfo getProcessLaunchInfo(Context context, BdpLaunchConfig launchConfig) {
        if (launchConfig == null || !launchConfig.isValid()) {
            BdpLogger.i(TAG, "launch config is null or launch config is invalid");
            return null;
        }
        BdpLogger.i(TAG, "launchConfig = " + launchConfig.toString());
        if (launchConfig.isForceInHostProcess()) {//强制指定到主进程多实例
            return getHostProcessMultiInsProcessLaunchInfo(context, launchConfig);
        } else if (launchConfig.isForceInSubProcessMultiIns()) {//强制指定到子进程多实例
            return getSubProcessMultiInsProcessLaunchInfo(context, launchConfig);
        }

        return getSubProcessSingleInsProcessLaunchInfo(context, launchConfig);
    }

    /**
     * Returns true only when a whole single-instance process was killed. The host process is left
     * alone and gives false. In the multi-instance process only the app is removed, which also
     * gives false. An unknown app gives false.
     */
    @Override
    public boolean killProcessWithApp(Context context, String appId) {
        BdpLogger.i(TAG, "killProcessWithApp", appId);
        BdpProcessInfo processInfo = getProcessInfoWithApp(appId);
        if (processInfo != null) {
            if (processInfo.isHost()) {
                //主进程不杀
                return false;
            } else if (processInfo.isSubProcessMultiIns()) {
                subProcessMultiInstanceInfo.killAppInProcessX(appId);
                return false;
            } else {
                killProcessInternal(context, processInfo);
                return true;
            }
        }

        return false;
    }

    /**
     * Skips the preload when the helper says it depends on the web view being ready and the web
     * view check reports false. prepareStart runs before startService so the info is marked as
     * starting before the service exists. startService can throw, for example when background
     * service starts are not allowed, and the catch only logs it.
     */
    private void preloadEmptyProcessInternal(final Context context, BdpProcessInfo processInfo, String triggerReason) {
        try {
            if (MiniAppTTWebDependHelper.INSTANCE.isPreloadDependsOnTTWebViewReady(context) && !TTWebShortCut.INSTANCE.isTTWebView()) {
                BdpLogger.e(TAG, "TTWebview not ready, skip preloading process");
                return;
            }

            BdpLogger.d(TAG, " preloadEmptyProcessInternal " + processInfo.toString());
            final Intent intent = new Intent(context, processInfo.getLaunchServiceClass());
            processInfo.prepareStart(triggerReason);
            context.startService(intent);
            // Monitoring starts on a worker thread about 100 ms later, giving the service time to
            // come up before startMonitor is called.
            BdpThreadUtil.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //给Service一点启动的时间
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    BdpLogger.i(TAG, "startMonitor...");
                    processInfo.startMonitor(context);
                }
            });

        } catch (Exception e) {
            BdpLogger.e(TAG, e);
        }
    }

    /**
     * Runs after delayTime milliseconds and holds the manager monitor for the whole decision, the
     * same lock that killProcessInternal takes. Type 2 does nothing when a preload already exists
     * or is starting. Otherwise it uses a free slot, or kills the earliest process to make one.
     * Type 4 warms only the context when ":miniappX" already runs. Other types do nothing.
     */
    @Override
    public void preloadEmptyProcess(final Context context, final int processType, int delayTime, final String triggerReason) {
        new BdpTask.Builder()
                .delayedMillis(delayTime)
                .runnable(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (MiniAppProcessManager.this) {
                            if (processType == 2) {
                                if (getPreloadProcess(context) != null)
                                    return;

                                MiniAppSubProcessInfo processInfo = getAvailablePreloadProcess(context);
                                if (processInfo != null) {
                                    preloadEmptyProcessInternal(context, processInfo, triggerReason);
                                } else {
                                    BdpLogger.i(TAG, "kill earliest process to preload");
                                    processInfo = killEarliestProcess(context);
                                    if (processInfo != null) {
                                        // killEarliestProcess only resets a process whose pid it
                                        // found. This reset also clears a chosen slot that was not
                                        // running, so preloading always starts from an empty info.
                                        processInfo.reset();
                                        preloadEmptyProcessInternal(context, processInfo, triggerReason);
                                    }
                                }
                            } else if (processType == 4) {
                                //检查是否已经预加载过，预加载过就不再预加载了
                                BdpProcessInfo processInfo = subProcessMultiInstanceInfo;
                                if (checkProcessExist(context, processInfo)) {
                                    //如果进程还在，则不再重新预加载，只预加载context
                                    InnerMiniAppProcessBridge.preloadContext(processInfo.getProcessIdentity());
                                } else {
                                    preloadEmptyProcessInternal(context, processInfo, triggerReason);
                                }
                            }
                        }

                    }
                }).start();
    }

    /**
     * The isInited guard makes repeated calls no-ops. The snapshot of running processes is taken
     * once before the loop. Only in the main process are sub-processes found already running, as
     * happens when the host relaunches; they get a monitor started on a worker thread so the
     * manager reconnects to them. Host and multi-instance infos are initialised afterwards with a
     * container capacity of 3.
     */
    private void initProcessList(Context context) {
        if (isInited) return;
        isInited = true;
        BdpLogger.d(TAG, "initProcessList");
        //针对当前进程进行初始化，方便后续逻辑处理
        Map<String, ActivityManager.RunningAppProcessInfo> runningProcessInfoList = ProcessUtil.getRunningProcessInfoList(context.getApplicationContext());
        for (final MiniAppSubProcessInfo processInfo : subProcessList) {
            //初始化进程信息
            processInfo.init(context);
            //初始化的时候子进程可能已经在运行，比如host进程重新拉起的场景
            //我们只关注主进程中执行
            if (ProcessUtil.isMainProcess(context)) {
                //如果在主进程，则去做一下进程是否存活的判断
                if (runningProcessInfoList.containsKey(processInfo.getProcessName())) {//进程存在
                    BdpLogger.i(TAG, "maybe host process relaunch, active bind child process, ", processInfo.toString());
                    BdpThreadUtil.runOnWorkThread(new Runnable() {
                        @Override
                        public void run() {
                            processInfo.startMonitor(context);
                        }
                    });
                }
            }
        }

        hostProcessInfo.init(context);
        hostProcessInfo.updateContainerCapacity(3);

        subProcessMultiInstanceInfo.init(context);
        subProcessMultiInstanceInfo.updateContainerCapacity(3);
    }

    /**
     * Sends one "mp_process_status" event with the given status code and no app id. The process
     * type, name and report form go in the extra JSON, and the duration goes in the params. A null
     * info reports an empty name and a duration of 0. Any failure while building or sending is
     * only logged.
     */
    private void reportProcessStatus(BdpProcessInfo processInfo, String processType, int status, String reportForm) {
        JSONObject eventExtJson = new JSONObject();
        try {
            String processName = "";
            long duration = 0;
            if (processInfo != null) {
                processName = processInfo.getProcessName();
                duration = processInfo.getDuration();
            }
            eventExtJson.put("process_type", processType);
            eventExtJson.put("name", processName);
            eventExtJson.put("report_form", reportForm);

            JSONObject paramsJson = new JSONObject();
            paramsJson.put("duration", duration);

            //appId为null
            AppEventLogger.reportStatus(null, null, null, "mp_process_status", status, paramsJson, eventExtJson);
        } catch (Throwable e) {
            BdpLogger.e(TAG, e);
        }
    }

    /**
     * Holds the single instance. Loading this class runs the constructor, which builds the table,
     * registers with BdpProcessManager and initialises the process list.
     */
    private static final class Holder {
        private static final MiniAppProcessManager sInstance = new MiniAppProcessManager();
    }
}
