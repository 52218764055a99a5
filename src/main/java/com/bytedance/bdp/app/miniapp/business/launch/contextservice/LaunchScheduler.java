/*
 * Runs the launch of one mini-app inside its MiniAppContext. startLaunch records the schema and
 * the extra bundle, picks a plugin or package sub-scheduler, and starts timeline, logging,
 * monitoring and permission services. Later callbacks from the loading and rendering side
 * (environment ready, DOM ready, paints, install, errors) update a LaunchProgress tracker and
 * queue named DependLaunchTasks on LaunchTaskQueue that call the bound TTAppbrandView. Those tasks
 * carry "bind_view" or "start_launch" as a second name; these are the tasks posted by bindView and
 * updateStartLaunchStatus, and bindView's task is where mRealView and mAppStatusListener are set.
 * Each method first passes its arguments and a per-method id to PatchProxy.proxy and returns at
 * once, with the supplied result where it has one, when that result is marked supported.
 * restartOnNewIntent handles re-entry with a new schema: it restarts the process for a different
 * app id, or refreshes the running app.
 */
package com.bytedance.bdp.app.miniapp.business.launch.contextservice;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.bytedance.bdp.app.miniapp.base.helper.MiniAppVersionHelper;
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService;
import com.bytedance.bdp.app.miniapp.business.favoriteguide.contextservice.FavoriteGuideWidget;
import com.bytedance.bdp.app.miniapp.business.lifecycle.contextservice.LifeCycleManager;
import com.bytedance.bdp.app.miniapp.business.route.contextservice.AppRouteEventService;
import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager;
import com.bytedance.bdp.app.miniapp.pkg.app.MetaInvalidEvent;
import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent;
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileDao;
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileManager;
import com.bytedance.bdp.app.miniapp.ttwebview.TTWebShortCut;
import com.bytedance.bdp.appbase.BdpBaseApp;
import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.bdptask.BdpTask;
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace;
import com.bytedance.bdp.appbase.base.ipc.BdpIpcService;
import com.bytedance.bdp.appbase.base.language.LocaleManager;
import com.bytedance.bdp.appbase.base.language.LocaleUtils;
import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.utils.SchemaUtil;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.bdp.appbase.core.AppInfo;
import com.bytedance.bdp.appbase.errorcode.ErrorCode;
import com.bytedance.bdp.appbase.history.BdpAppHistoryService;
import com.bytedance.bdp.appbase.service.protocol.event.MpTimeLineReporterService;
import com.bytedance.bdp.appbase.service.protocol.file.FileService;
import com.bytedance.bdp.appbase.service.protocol.path.PathService;
import com.bytedance.bdp.appbase.service.protocol.storage.StorageService;
import com.bytedance.bdp.appbase.strategy.PageConsistencyCheckManager;
import com.bytedance.bdp.appbase.strategy.ipc.MainStrategyProvider;
import com.bytedance.bdp.bdpbase.core.BdpAppStatusListener;
import com.bytedance.bdp.bdpbase.ipc.Call;
import com.bytedance.bdp.bdpbase.ipc.Callback;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.SafeBundle;
import com.tt.miniapp.base.MiniAppContext;
import com.tt.miniapp.cpu.JatoController;
import com.tt.miniapp.debug.PerformanceService;
import com.tt.miniapp.debug.RemoteDebugManager;
import com.tt.miniapp.dialog.LoadHelper;
import com.tt.miniapp.event.InnerEventHelper;
import com.tt.miniapp.event.TimelineEventHelper;
import com.tt.miniapp.game.DiversionTool;
import com.tt.miniapp.launch.MiniAppLaunchConfig;
import com.tt.miniapp.launchschedule.subschedule.TMAPackageLaunchScheduler;
import com.tt.miniapp.launchschedule.subschedule.TMAPluginLaunchScheduler;
import com.tt.miniapp.listener.OnRequestPermissionResultListener;
import com.tt.miniapp.monitor.DeviceMonitorService;
import com.tt.miniapp.monitor.WebViewBlankDetector;
import com.tt.miniapp.mvp.TTAppbrandView;
import com.tt.miniapp.process.bdpipc.host.IMainInnerIpcProvider;
import com.tt.miniapp.process.bridge.InnerHostProcessBridge;
import com.tt.miniapp.report.TimeLogger;
import com.tt.miniapp.report.pagetimeline.PageTimeline;
import com.tt.miniapp.report.pagetimeline.RouteType;
import com.tt.miniapp.storage.Storage;
import com.tt.miniapp.thread.ThreadUtil;
import com.tt.miniapphost.event.AppEventLogger;
import com.tt.miniapphost.util.ProcessNameUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ContextService owned by one MiniAppContext. Its launch state moves from not launched to
 * launching to launched only inside startLaunch. Its view and status listener come only from the
 * task that bindView posts, so anything touching them before that task runs either is queued or is
 * skipped by a null check.
 */
public class LaunchScheduler extends ContextService<MiniAppContext> {
    public static final String LAUNCH_TYPE_NATIVE_MINIAPP = "micro_app";
    public static final String LAUNCH_TYPE_NATIVE_MINIGAME = "micro_game";
    public static final String LAUNCH_TYPE_PLUGIN = "plugin_app";
    private static final String TAG = "LaunchScheduler";
    /**
     * Static hook passed to every PatchProxy.proxy call in this class and its anonymous classes.
     * Each anonymous class declares its own field of the same name, so inside a task body the name
     * refers to that class's field, not this one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created lazily by the first detectBlankView call and cleared in onDestroy, so it stays null
     * when no blank detection was requested.
     */
    private WebViewBlankDetector mBlankDetector;
    private final static int STATE_NOT_LAUNCH = 0;
    private final static int STATE_LAUNCHING = 1;
    private final static int STATE_LAUNCHED = 2;
    /**
     * One of STATE_NOT_LAUNCH, STATE_LAUNCHING or STATE_LAUNCHED. Only the synchronized
     * startLaunch writes it. It is volatile so that isAtLeastLaunching, called from other threads
     * such as onRenderProcessGone, sees the latest value without taking the lock.
     */
    private volatile int mState = STATE_NOT_LAUNCH;
    /**
     * Set by handleLaunchExtraBundle during startLaunch and replaced by updateAppInfoOnNewIntent.
     * startLaunch removes several keys from this same bundle object after storing it, so readers
     * never see those keys.
     */
    private SafeBundle mLaunchExtraBundle;
    //get the main event listener
    private BdpAppStatusListener mAppStatusListener;
    /**
     * Created and registered with BdpPermissionService at most once, in the first startLaunch;
     * onDestroy unregisters it if it exists.
     */
    private OnRequestPermissionResultListener mPermissionResultListener;
    /**
     * Stays false until enableHotRestartReady is called. restartOnNewIntent refuses a same-app
     * restart and returns false while it is false.
     */
    private volatile boolean isRestartReady = false;
    /**
     * Built in the constructor, so tasks can be queued before startLaunch or bindView has run.
     */
    private LaunchTaskQueue mLaunchTaskQueue;
    //subscheduler
    private AbsLaunchScheduler mSubScheduler;
    /**
     * Set only by the "bind_view" task. Queued task bodies use it directly; the web-vitals
     * forwarders and onLargestContentfulPaint check for null and return early instead.
     */
    private TTAppbrandView mRealView;
    /**
     * Written together with startPageRenderType by setRealStartPage. setFirstPageDomReadyTimestamp
     * compares incoming URLs against this value.
     */
    private String realStartPage;
    private Integer startPageRenderType = null;
    /**
     * Starts as an empty string and is overwritten only when the extra bundle has a non-null
     * "mp_start_mode". notifyPreloadEmptyProcess skips its work when the value is "host".
     */
    private String mStartMode = "";
    /**
     * Stays -1 until startLaunch reads the bundle's open-schema timestamp, falling back to the
     * current wall-clock time.
     */
    private long mpOpenSchemaTimeStamp = -1;
    /**
     * -1 means not yet recorded. setFirstPageDomReadyTimestamp writes it once and ignores every
     * later call.
     */
    private long mDomReadyTimestamp = -1;
    /**
     * Becomes true in onEnvironmentReady and never resets. It is passed to the blank detector
     * along with isHotLaunch.
     */
    private boolean isEnvironmentReady = false;
    private boolean isHotLaunch = false;
    /**
     * Empty until startLaunch sets it to the caller's route id, or to a freshly created one when
     * the bundle has none.
     */
    private String mColdRouteId = "";
    /**
     * Makes the first-DOM-ready reporting in onDOMReady run once, however many pages later report
     * DOM ready.
     */
    private boolean mFirstFrame = false;
    /**
     * Makes onRenderProcessGone act only on its first call; later calls do nothing.
     */
    private boolean isRenderProcessGone = false;
    /**
     * Started with the view in the "bind_view" task. It is stopped by the failure paths,
     * removeLoading and onDestroy.
     */
    private final LaunchProgress mLaunchProgress = new LaunchProgress();
    /**
     * One-way switch; nothing in this class sets the flag back to false.
     */
    public void enableHotRestartReady() {
        isRestartReady = true;
    }

    public String getColdRouteId() {
        return mColdRouteId;
    }

    public long getFirstPageDomReadyTimestamp() {
        return mDomReadyTimestamp;
    }

    public SafeBundle getLaunchExtraBundle() {
        return mLaunchExtraBundle;
    }

    public long getMpOpenSchemaTimeStamp() {
        return mpOpenSchemaTimeStamp;
    }

    public String getRealStartPage() {
        return realStartPage;
    }

    public String getStartMode() {
        return mStartMode;
    }

    public Integer getStartPageRenderType() {
        return startPageRenderType;
    }

    public boolean isHotLaunch() {
        return isHotLaunch;
    }

    /**
     * True from the moment startLaunch sets STATE_LAUNCHING, which includes the rest of
     * startLaunch as well as any time after it finishes.
     */
    public boolean isAtLeastLaunching() {
        return mState >= STATE_LAUNCHING;
    }

    /**
     * Stops LaunchProgress. Every failure path calls this before showing its error view, and
     * removeLoading calls it once the skeleton is gone.
     */
    private void stopListenLaunchStatus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9197).isSupported) {
            return;
        }
        mLaunchProgress.stop();
    }

    public ArrayMap<String, Long> getDurationForOpen() {
        // Returns the per-step open durations collected by LaunchProgress, unless the PatchProxy
        // result supplies a value.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9181);
        if (patchProxyResult.isSupported) {
            return (ArrayMap) patchProxyResult.result;
        }
        return mLaunchProgress.getDurationForOpen();
    }

    /**
     * Reports the progress value held by LaunchProgress, which advances through the updateStatus
     * calls made in the callbacks below.
     */
    public int getLaunchProgress() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9188);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        return mLaunchProgress.getProgress();
    }

    /**
     * Launch failed because the meta expired.
     */
    public void metaExpired() {
        // Like every failure path here, this queues a task with waitRun, not postRun. The task is
        // tagged "bind_view" because its body needs mRealView, which only that task assigns.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9179).isSupported) {
            return;
        }
        mLaunchTaskQueue.waitRun(new DependLaunchTask("meta_expired", "bind_view") {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9114).isSupported) {
                    return;
                }
                // Progress tracking stops before the error view appears, so the progress display
                // does not keep updating over the error screen.
                stopListenLaunchStatus();
                // The view call is moved onto the UI thread because the task itself may run on
                // whatever thread the queue uses, and Android views must be changed on the main
                // thread.
                ThreadUtil.runOnUIThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9113).isSupported) {
                            return;
                        }
                        mRealView.metaExpired();
                    }
                });
            }
        });
    }

    /**
     * Launch failed because the host mismatches.
     */
    public void mismatchHost() {
        // Queues the host-mismatch screen behind "bind_view". It stops progress, then calls
        // mRealView.mismatchHost on the UI thread, in the same order as metaExpired.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9199).isSupported) {
            return;
        }
        mLaunchTaskQueue.waitRun(new DependLaunchTask("mismatch_host", "bind_view") {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9112).isSupported) {
                    return;
                }
                stopListenLaunchStatus();
                ThreadUtil.runOnUIThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9111).isSupported) {
                            return;
                        }
                        mRealView.mismatchHost();
                    }
                });
            }
        });
    }

    /**
     * 请求权限失败的情况
     */
    public void noPermission() {
        // Queues the no-permission screen in the same way, reached from startUpError for
        // ErrorCode.META.PERMISSION_DENY.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9170).isSupported) {
            return;
        }
        mLaunchTaskQueue.waitRun(new DependLaunchTask("no_permission", "bind_view") {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9143).isSupported) {
                    return;
                }
                stopListenLaunchStatus();
                ThreadUtil.runOnUIThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9142).isSupported) {
                            return;
                        }
                        mRealView.noPermission();
                    }
                });
            }
        });
    }

    /**
     * app was not online when launching a mini-app.
     */
    public void notOnline() {
        // Queues the not-online screen. The task reuses the name "meta_expired", which is also the
        // name of metaExpired's task; only the final view call differs.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9146).isSupported) {
            return;
        }
        mLaunchTaskQueue.waitRun(new DependLaunchTask("meta_expired", "bind_view") {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9116).isSupported) {
                    return;
                }
                stopListenLaunchStatus();
                ThreadUtil.runOnUIThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9115).isSupported) {
                            return;
                        }
                        mRealView.notOnline();
                    }
                });
            }
        });
    }

    public void notifyAppHide() {
        // Does nothing until the "bind_view" task has set the listener. It is driven by
        // stateChanged on ON_STOP.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9161).isSupported || mAppStatusListener == null) {
            return;
        }
        // The event carries no Bundle; the listener tells show, hide and snapshot events apart by
        // the key string alone.
        mAppStatusListener.onCustomEvent("key_app_on_hide", null);
    }

    /**
     * Counterpart of notifyAppHide, sent from stateChanged on ON_RESUME.
     */
    public void notifyAppShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9184).isSupported || mAppStatusListener == null) {
            return;
        }
        mAppStatusListener.onCustomEvent("key_app_on_show", null);
    }

    /**
     * Asks the listener to refresh its snapshot. This is dropped before bind, like the other
     * custom events.
     */
    public void notifyUpdateSnapShot() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9204).isSupported || mAppStatusListener == null) {
            return;
        }
        mAppStatusListener.onCustomEvent("update_snap_shot", null);
    }

    /**
     * Queues the offline screen, reached from startUpError for ErrorCode.META.OFFLINE.
     */
    public void offline() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9203).isSupported) {
            return;
        }
        mLaunchTaskQueue.waitRun(new DependLaunchTask("offline", "bind_view") {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9141).isSupported) {
                    return;
                }
                stopListenLaunchStatus();
                ThreadUtil.runOnUIThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9140).isSupported) {
                            return;
                        }
                        mRealView.offline();
                    }
                });
            }
        });
    }

    /**
     * Marks the main JS load as done in LaunchProgress only; no view task is queued.
     */
    public void onMainJsLoaded() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9167).isSupported) {
            return;
        }
        mLaunchProgress.updateStatus(ILaunchStatus.STATUS_LOAD_MAIN_JS_SUCCESS);
    }

    /**
     * Forwards to the sub-scheduler first and then records the page-frame status. It requires
     * startLaunch to have run, because mSubScheduler is used without a null check.
     */
    public void onRenderViewReady() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9210).isSupported) {
            return;
        }
        mSubScheduler.onRenderViewReady();
        mLaunchProgress.updateStatus(ILaunchStatus.STATUS_LOAD_PAGE_FRAME_JS_SUCCESS);
    }

    /**
     * Records only the template HTML load status.
     */
    public void onTemplateLoaded() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9176).isSupported) {
            return;
        }
        mLaunchProgress.updateStatus(ILaunchStatus.STATUS_LOAD_TMPLATE_HTML_SUCCESS);
    }

    /**
     * Unlike the failure paths, this uses postRun and calls the view directly inside the task,
     * without moving to the UI thread.
     */
    public void removeLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9190).isSupported) {
            return;
        }
        //首页骨架屏消失
        mLaunchTaskQueue.postRun(new DependLaunchTask("load_skeleton_success", "bind_view") {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9119).isSupported) {
                    return;
                }
                // Progress tracking ends here on success, just as it does in the failure paths.
                stopListenLaunchStatus();
                mRealView.loadSkeletonSuccess();
            }
        });
    }

    /**
     * Shown when startUpError receives ErrorCode.META.INVALID_JS_SDK. Same sequence as the other
     * failure paths: stop progress, then call the view on the UI thread.
     */
    public void showNotSupportView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9191).isSupported) {
            return;
        }
        //show Not Support View
        mLaunchTaskQueue.waitRun(new DependLaunchTask("show_not_support_view", "bind_view") {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9145).isSupported) {
                    return;
                }
                stopListenLaunchStatus();
                ThreadUtil.runOnUIThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9144).isSupported) {
                            return;
                        }
                        mRealView.showNotSupportView();
                    }
                });
            }
        });
    }

    /**
     * Uses finish type 202 by default. Other callers in this class pass 1 after handing off to
     * another app type, and 200 when a different app id forces a restart.
     */
    public void tryFinishApp() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9153).isSupported) {
            return;
        }
        tryFinishApp(202);
    }

    /**
     * Records install success in two places: the progress status, and the queue entry named
     * "pkg_install_success", which marks that name as done for any task waiting on it.
     */
    public void updateInstallSuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9158).isSupported) {
            return;
        }
        mLaunchProgress.updateStatus(ILaunchStatus.STATUS_PKG_INSTALL_SUCCESS);
        mLaunchTaskQueue.markTaskDone("pkg_install_success");
    }

    /**
     * Warms storage on a background task that cannot be cancelled. The trace label ends with the
     * host-SharedPreferences flag, for example "pre_hot_cp_sp_true".
     */
    private void launchPrepareHandle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9163).isSupported) {
            return;
        }
        new BdpTask.Builder().trace("pre_hot_cp_sp_" + Storage.isUseHostSp())
                .nonCancel()
                .runnable(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9110).isSupported) {
                            return;
                        }
                        getAppContext().getService(StorageService.class).preHotStorage();
                    }
                })
                .start();
    }

    /**
     * Except when started from the "host" mode, asks the host process bridge to preload an empty
     * process 3000 ms later. The start mode is read now, so a later change to mStartMode does not
     * affect the delayed task.
     */
    private void notifyPreloadEmptyProcess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9169).isSupported) {
            return;
        }
        final String startMode = getStartMode();
        if (!"host".equals(startMode)) {
            new BdpTask.Builder()
                    .runnable(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9130).isSupported) {
                                return;
                            }
                            InnerHostProcessBridge.notifyPreloadEmptyProcess(startMode);
                        }
                    }).delayedMillis(3000)
                    .start();
        }
    }

    /**
     * Returns null when the context has no AppInfo yet; callers such as handleFallback treat that
     * as "no fallback".
     */
    public SchemaInfo getLaunchSchema() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9195);
        if (patchProxyResult.isSupported) {
            return (SchemaInfo) patchProxyResult.result;
        }
        AppInfo appInfo = getAppContext().getAppInfo();
        if (appInfo != null) {
            return appInfo.getSchemeInfo();
        }
        return null;
    }

    /**
     * False when no listener is bound or there is no schema. Otherwise the result is the
     * listener's decision on the schema string, and startUpError uses it to skip its own error UI.
     */
    public boolean handleFallback() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9157);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        boolean result = false;
        if (mAppStatusListener != null) {
            SchemaInfo schemaInfo = getLaunchSchema();
            if (schemaInfo != null) {
                result = mAppStatusListener.onAppFallback(schemaInfo.toSchema());
            }
        }
        return result;
    }

    /**
     * Logs timing right away, but the view call waits behind "start_launch", the task posted by
     * updateStartLaunchStatus.
     */
    public void onFirstMeaningfulPaint() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9159).isSupported) {
            return;
        }
        getAppContext().getService(TimeLogger.class).logTimeDuration("LaunchScheduler_onFirstMeaningfulPaint");
        mLaunchTaskQueue.postRun(new DependLaunchTask("first_meaningful_paint", "start_launch") {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9129).isSupported) {
                    return;
                }
                mRealView.onFirstMeaningfulPaint();
            }
        });
    }

    /**
     * Logs timing and hands off to the sub-scheduler; like onRenderViewReady, this needs
     * startLaunch to have run first.
     */
    public void onPluginLoadMainAppService() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9147).isSupported) {
            return;
        }
        getAppContext().getService(TimeLogger.class).logTimeDuration("LaunchScheduler_onPluginLoadMainAppService");
        mSubScheduler.onPluginLoadMainAppService();
    }

    /**
     * Stops progress, unregisters the permission listener if startLaunch created one, and drops
     * blank-detection records. It does not touch the task queue or the view.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9185).isSupported) {
            return;
        }
        BdpLogger.i(TAG, "onDestroy");
        stopListenLaunchStatus();
        if (mPermissionResultListener != null) {
            BdpLogger.i(TAG, "remove permission listener");
            BdpManager.getInst().getService(BdpPermissionService.class).removePermissionResultListener(mPermissionResultListener);
        }
        if (mBlankDetector != null) {
            mBlankDetector.cleanDetectedRecord();
        }
    }

    /**
     * The remote-debug flag is captured at call time, and isEnvironmentReady is set before the
     * task is queued, so detectBlankView sees it as true even while the view update is still
     * pending.
     */
    public void onEnvironmentReady() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9166).isSupported) {
            return;
        }
        getAppContext().getService(TimeLogger.class).logTimeDuration("LaunchScheduler_onEnvironmentReady");
        if (BdpTrace.isTraceDebug()) {
            BdpLogger.d("important_key_log", "onEnvironmentReady:" + BdpTrace.getTraceString());
        }
        final boolean isShow = getAppContext().getService(RemoteDebugManager.class).isRemoteDebug();
        isEnvironmentReady = true;
        mLaunchTaskQueue.postRun(new DependLaunchTask("show_environment_ready", "start_launch") {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9123).isSupported) {
                    return;
                }
                mRealView.onEnvironmentReady(isShow);
            }
        });
    }

    public void setHotLaunch(boolean hotLaunch) {
        this.isHotLaunch = hotLaunch;
    }

    /**
     * Passes the CPU-clock open time, taken by startLaunch from "mp_open_app_schema_cputime", to
     * LaunchProgress as its reference point.
     */
    private void setLaunchOpenSchemaTime(long openSchemaTime) {
        if (PatchProxy.proxy(new Object[]{openSchemaTime}, this, changeQuickRedirect, false, 9173).isSupported) {
            return;
        }
        mLaunchProgress.setOpenSchemaTime(openSchemaTime);
    }

    /**
     * Lets other components mark a named queue step as done without holding the queue themselves.
     */
    public void markTaskDone(String name) {
        if (PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 9193).isSupported) {
            return;
        }
        this.mLaunchTaskQueue.markTaskDone(name);
    }

    /**
     * Public entry that lets sub-schedulers and other services add their own tasks to this
     * scheduler's queue.
     */
    public void postRun(DependLaunchTask dependLaunchTask) {
        if (PatchProxy.proxy(new Object[]{dependLaunchTask}, this, changeQuickRedirect, false, 9187).isSupported) {
            return;
        }
        this.mLaunchTaskQueue.postRun(dependLaunchTask);
    }

    /**
     * Same as postRun but uses the queue's waitRun, the variant used here for failure tasks.
     */
    public void waitRun(DependLaunchTask dependLaunchTask) {
        if (PatchProxy.proxy(new Object[]{dependLaunchTask}, this, changeQuickRedirect, false, 9182).isSupported) {
            return;
        }
        this.mLaunchTaskQueue.waitRun(dependLaunchTask);
    }

    /**
     * The queue is created with the context before anything else can call into the scheduler.
     */
    public LaunchScheduler(MiniAppContext appContext) {
        super(appContext);
        this.mLaunchTaskQueue = new LaunchTaskQueue(getAppContext());
    }

    /**
     * A start page path that PluginFileManager resolves to a non-empty plugin name selects the
     * plugin scheduler; a null or empty name selects the package scheduler. For example, a path
     * inside a plugin gives a name, while a plain page gives an empty one.
     */
    private AbsLaunchScheduler buildScheduler(SchemaInfo schemaInfo) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{schemaInfo}, this, changeQuickRedirect, false, 9178);
        if (patchProxyResult.isSupported) {
            return (AbsLaunchScheduler) patchProxyResult.result;
        }
        String name = PluginFileManager.getPluginName(schemaInfo.getStartPagePath());
        if (!TextUtils.isEmpty(name)) {
            return new TMAPluginLaunchScheduler(getAppContext());
        }
        return new TMAPackageLaunchScheduler(getAppContext());
    }

    /**
     * Builds and logs "mp_launch_start" off the calling thread. When BdpPool.getIoOpt() is true,
     * the work runs as a non-cancellable CPU task; otherwise it goes to the IO pool.
     */
    private void reportMpLaunchStart(final SchemaInfo schemaInfo) {
        if (PatchProxy.proxy(new Object[]{schemaInfo}, this, changeQuickRedirect, false, 9205).isSupported) {
            return;
        }
        Runnable sendEventTask = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9126).isSupported) {
                    return;
                }
                JSONObject eventParams = new JSONObject();
                boolean isTTWebView = TTWebShortCut.INSTANCE.isTTWebView();
                // A JSONException is only logged, and the event is still sent with whatever fields
                // were added before the failure.
                try {
                    eventParams.put("is_tt_webview", isTTWebView);
                    eventParams.put("_param_for_special", "micro_app");
                    // A null fileDao means no plugin file record, so the plugin id and version are
                    // simply left out of the event.
                    PluginFileDao dao = getAppContext().getService(LoadStateManager.class).fileDao;
                    if (dao != null) {
                        eventParams.put("plugin_id", dao.metaInfo.getName());
                        eventParams.put("plugin_version", dao.metaInfo.getVersion());
                    }
                } catch (JSONException ex) {
                    BdpLogger.e(TAG, "reportMpLaunchStart error", ex);
                }
                AppEventLogger.logEvent(getAppContext(), schemaInfo, null, "mp_launch_start", eventParams, null, null);
            }
        };
        if (BdpPool.getIoOpt()) {
            new BdpTask.Builder()
                    .onCPU()
                    .nonCancel()
                    .runnable(sendEventTask)
                    .start();
        } else {
            BdpPool.execute(BdpTask.TaskType.IO, sendEventTask);
        }
    }

    /**
     * Lets the sub-scheduler react before the app goes to the background, if one exists yet, and
     * always dismisses any favourite-guide popups.
     */
    public void beforeBackGround(int exitType) {
        if (PatchProxy.proxy(new Object[]{exitType}, this, changeQuickRedirect, false, 9177).isSupported) {
            return;
        }
        if (mSubScheduler != null) {
            mSubScheduler.beforeBackGround(exitType);
        }
        getAppContext().getService(FavoriteGuideWidget.class).dismissAllFavoriteGuide();
    }

    /**
     * Reuses one detector across calls and passes the current environment-ready and hot-launch
     * flags, so the same reason can be judged differently before and after onEnvironmentReady.
     */
    public void detectBlankView(int reason) {
        if (PatchProxy.proxy(new Object[]{reason}, this, changeQuickRedirect, false, 9208).isSupported) {
            return;
        }
        if (mBlankDetector == null) {
            mBlankDetector = new WebViewBlankDetector();
        }
        mBlankDetector.detectTopView(getAppContext(), isEnvironmentReady, isHotLaunch, reason);
    }

    /**
     * Wraps the flag in a Bundle under "key_enable_snap_shot" and sends it as "enable_snap_shot".
     * It is dropped before bind.
     */
    public void enableUpdateSnapShot(boolean enableUpdateSnapShot) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(enableUpdateSnapShot ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9206).isSupported || mAppStatusListener == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putBoolean("key_enable_snap_shot", enableUpdateSnapShot);
        mAppStatusListener.onCustomEvent("enable_snap_shot", data);
    }

    /**
     * The elapsed milliseconds go into LaunchProgress immediately, while the view receives the
     * same value later, from a task queued behind "start_launch".
     */
    public void onFirstScreenPaint(final long passedMilSecs) {
        if (PatchProxy.proxy(new Object[]{passedMilSecs}, this, changeQuickRedirect, false, 9183).isSupported) {
            return;
        }
        mLaunchProgress.updateStatus(ILaunchStatus.STATUS_FIRST_SCREEN_PAINT, passedMilSecs);
        mLaunchTaskQueue.postRun(new DependLaunchTask("first_screen_paint", "start_launch") {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9128).isSupported) {
                    return;
                }
                mRealView.onFirstScreenPaint(passedMilSecs);
            }
        });
    }

    /**
     * Type 1 marks the mini-app core as loaded and type 2 the mini-game core. Any other value is
     * ignored without logging.
     */
    public void onJsSdkLoaded(int type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 9198).isSupported) {
            return;
        }
        if (type == 1) {
            mLaunchProgress.updateStatus(ILaunchStatus.STATUS_LOAD_TMA_CORE_SUCCESS);
        } else if (type == 2) {
            mLaunchProgress.updateStatus(ILaunchStatus.STATUS_LOAD_TMG_CORE_SUCCESS);
        }
    }

    /**
     * The message is logged right away, and the view receives it once the task runs after
     * "bind_view". Progress tracking is not stopped here.
     */
    public void postError(final String error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 9180).isSupported) {
            return;
        }
        BdpLogger.d(TAG, error);
        mLaunchTaskQueue.postRun(new DependLaunchTask("post_error", "bind_view") {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9134).isSupported) {
                    return;
                }
                mRealView.postError(error);
            }
        });

    }

    /**
     * Sends the status-bar preference to the listener under "key_enable_light_status_bar"; it is
     * lost if no listener is bound yet.
     */
    public void setLightStatusBar(boolean isLightStatusBar) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(isLightStatusBar ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9200).isSupported || mAppStatusListener == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putBoolean("key_enable_light_status_bar", isLightStatusBar);
        mAppStatusListener.onCustomEvent("enable_light_status_bar", data);
    }

    /**
     * Forwards the saved orientation value unchanged as "key_screen_orientation".
     */
    public void setSavedScreenOrientation(int savedScreenOrientation) {
        if (PatchProxy.proxy(new Object[]{savedScreenOrientation}, this, changeQuickRedirect, false, 9189).isSupported || mAppStatusListener == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putInt("key_screen_orientation", savedScreenOrientation);
        mAppStatusListener.onCustomEvent("update_screen_orientation", data);
    }

    /**
     * Runs on the UI thread: first beforeBackGround with the same finish type, then onAppExit.
     * With no listener bound, only the beforeBackGround part takes effect.
     */
    public void tryFinishApp(int finishType) {
        if (PatchProxy.proxy(new Object[]{finishType}, this, changeQuickRedirect, false, 9148).isSupported) {
            return;
        }
        ThreadUtil.runOnUIThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9133).isSupported) {
                    return;
                }
                beforeBackGround(finishType);
                if (mAppStatusListener != null) {
                    mAppStatusListener.onAppExit(finishType);
                }
            }
        });
    }

    /**
     * Posts the task named "start_launch", which itself waits for "bind_view". Every task tagged
     * "start_launch" therefore runs after both the view binding and this call.
     */
    public void updateStartLaunchStatus(final boolean autoLaunch) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(autoLaunch ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9175).isSupported) {
            return;
        }
        mLaunchTaskQueue.postRun(new DependLaunchTask("start_launch", "bind_view") {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9135).isSupported) {
                    return;
                }
                mRealView.onStartLaunch(autoLaunch);
            }
        });
    }

    /**
     * A null bundle leaves the start mode, launch config and language untouched. Each key is
     * optional: "lang" switches the locale, a timestamp greater than 0 creates a "clickApp" timing
     * entry, and a missing TTWebView cost is stored as -1.
     */
    private void handleLaunchExtraBundle(SafeBundle launchExtraBundle) {
        if (PatchProxy.proxy(new Object[]{launchExtraBundle}, this, changeQuickRedirect, false, 9165).isSupported) {
            return;
        }
        if (launchExtraBundle == null) {
            return;
        }
        // Runs before "mp_open_app_schema_timestamp" is removed by startLaunch, so the timestamp
        // is still in the bundle when it is read below.
        updateMiniAppLaunchConfig(launchExtraBundle);
        String locale = launchExtraBundle.getString("lang");
        if (locale != null) {
            LocaleManager.getInst().notifyLangChange(BdpBaseApp.getApplication(), LocaleUtils.string2Locale(locale));
        }
        long schemaTimeStamp = launchExtraBundle.getLong("mp_open_app_schema_timestamp", -1);
        if (schemaTimeStamp > 0) {
            getAppContext().getService(PerformanceService.class).createPerformanceTimingObj("clickApp", schemaTimeStamp, null);
        }
        String startMode = launchExtraBundle.getString("mp_start_mode");
        if (startMode != null) {
            mStartMode = startMode;
        }
        long webViewDownloadCost = launchExtraBundle.getLong("mp_load_ttwebview_cost", -1);
        getAppContext().getService(LoadStateManager.class).downloadTTWebViewCost = webViewDownloadCost;
        this.mLaunchExtraBundle = launchExtraBundle;
    }

    /**
     * Asks the main process over IPC to open the schema as another app type. Only a successful
     * response closes this app, with finish type 1; a failure is only logged, and the current app
     * stays open.
     */
    private void notSupportTechType(final MetaInfo metaInfo) {
        if (PatchProxy.proxy(new Object[]{metaInfo}, this, changeQuickRedirect, false, 9192).isSupported) {
            return;
        }
        SchemaInfo schemaInfo = getAppContext().getAppInfo().getSchemeInfo();
        BdpLogger.e(TAG, "Open other type apps: tech_type=" + metaInfo.getType(), "schema=", schemaInfo.toSchema());
        BdpManager.getInst().getService(BdpIpcService.class).getMainBdpIPC()
                .create(IMainInnerIpcProvider.class)
                .openOtherTypeApp(schemaInfo.toSchema(), metaInfo.getType())
                .enqueue(new Callback<Void>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        if (PatchProxy.proxy(new Object[]{call, t}, this, changeQuickRedirect, false, 9118).isSupported) {
                            return;
                        }
                        BdpLogger.d(TAG, "openOtherTypeApp error =" + t);
                    }

                    @Override
                    public void onResponse(Call<Void> call, Void response) {
                        if (PatchProxy.proxy(new Object[]{call, response}, this, changeQuickRedirect, false, 9117).isSupported) {
                            return;
                        }
                        BdpLogger.d(TAG, "Open other type apps onResponse");
                        tryFinishApp(1);
                    }
                });
    }

    /**
     * A bundle with forceHotLaunch true keeps whatever config MiniAppStatusService already holds.
     * Otherwise the converted config is stored, or DEFAULT if conversion returns null. In every
     * case the view is told to refresh its config.
     */
    private void updateMiniAppLaunchConfig(SafeBundle launchExtraBundle) {
        if (PatchProxy.proxy(new Object[]{launchExtraBundle}, this, changeQuickRedirect, false, 9174).isSupported) {
            return;
        }
        MiniAppLaunchConfig launchConfig = null;
        boolean isForceHotLaunch = false;
        if (launchExtraBundle != null) {
            launchConfig = MiniAppLaunchConfig.convert(launchExtraBundle);
            isForceHotLaunch = launchExtraBundle.getBoolean("forceHotLaunch", false);
        }
        if (!isForceHotLaunch) {
            if (launchConfig != null) {
                getAppContext().getService(MiniAppStatusService.class).setMiniAppLaunchConfig(launchConfig);
            } else {
                getAppContext().getService(MiniAppStatusService.class).setMiniAppLaunchConfig(MiniAppLaunchConfig.DEFAULT);
            }
        }
        // This task is queued even when the stored config did not change, for example on a force
        // hot launch.
        mLaunchTaskQueue.postRun(new DependLaunchTask("update_launch_config", "start_launch") {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9132).isSupported) {
                    return;
                }
                mRealView.onUpdateMiniAppLaunchConfig();
            }
        });
    }

    /**
     * The first call does the one-time reporting, the progress update and the delayed
     * empty-process preload. Every call, including calls for later pages, still goes to the
     * sub-scheduler and queues a "dom_ready" view task.
     */
    public void onDOMReady(final String pagePath) {
        if (PatchProxy.proxy(new Object[]{pagePath}, this, changeQuickRedirect, false, 9156).isSupported) {
            return;
        }
        if (!mFirstFrame) {
            getAppContext().getService(MpTimeLineReporterService.class).onDomReady();
            mLaunchProgress.updateStatus(ILaunchStatus.STATUS_LOAD_ENTRY_PAGE_SUCCESS);
            //预加载空进程
            notifyPreloadEmptyProcess();
            getAppContext().getService(MpTimeLineReporterService.class).addPoint("dom_ready");
            mFirstFrame = true;
        }
        mSubScheduler.onDomReady(pagePath);

        // Each DOM-ready event posts a task under the same name, "dom_ready".
        mLaunchTaskQueue.postRun(new DependLaunchTask("dom_ready", "start_launch") {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9125).isSupported) {
                    return;
                }
                mRealView.onDOMReady();
                //could stop schedule mTimeLogger and flush now after onDomReady
                getAppContext().getService(TimeLogger.class).stopScheduleFlush();
            }
        });
    }

    /**
     * Acts once. If launch has started, the failure is queued behind "bind_view" for the normal
     * error handling. If launch has not started, it is reported with or without a ", didCrash:
     * false/true" suffix, the render loss is handled, and the app is killed right away.
     */
    public void onRenderProcessGone(final Boolean didCrash) {
        if (PatchProxy.proxy(new Object[]{didCrash}, this, changeQuickRedirect, false, 9201).isSupported) {
            return;
        }
        if (!isRenderProcessGone) {
            if (isAtLeastLaunching()) {
                mLaunchTaskQueue.postRun(new DependLaunchTask("render_process_gone", "bind_view") {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9124).isSupported) {
                            return;
                        }
                        LoadHelper.handleMiniProcessFail(getAppContext(), ErrorCode.WEBVIEW.ON_RENDER_PROCESS_GONE.getCode());
                    }
                });
            } else {
                MiniAppContext miniapp = getAppContext();
                if (didCrash == null) {
                    LoadHelper.monitorErrorEvent(miniapp, ErrorCode.WEBVIEW.ON_RENDER_PROCESS_GONE.getCode(), ErrorCode.WEBVIEW.ON_RENDER_PROCESS_GONE.getDesc());
                } else {
                    LoadHelper.monitorErrorEvent(miniapp, ErrorCode.WEBVIEW.ON_RENDER_PROCESS_GONE.getCode(), ErrorCode.WEBVIEW.ON_RENDER_PROCESS_GONE.getDesc() + ", didCrash: " +
                            didCrash);
                }
                ProcessNameUtils.handleRenderProcessGone(miniapp, getAppContext().getApplicationContext());
                MiniAppContextManager.INSTANCE.killApp(miniapp);
            }
            isRenderProcessGone = true;
        }
    }

    /**
     * The meta-success status is recorded and the view update is queued behind "start_launch".
     * Path warm-up and a user-directory allocation of 0 then run on a non-cancellable background
     * task.
     */
    public void requestAppInfoSuccess(final AppInfo appInfo) {
        if (PatchProxy.proxy(new Object[]{appInfo}, this, changeQuickRedirect, false, 9151).isSupported) {
            return;
        }
        mLaunchProgress.updateStatus(ILaunchStatus.STATUS_META_SUCCESS);
        mLaunchTaskQueue.postRun(new DependLaunchTask("request_meta_success", "start_launch") {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9136).isSupported) {
                    return;
                }
                mRealView.requestAppInfoSuccess(appInfo);
            }
        });
        new BdpTask.Builder()
                .trace("pre_hot")
                .nonCancel()
                .runnable(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9137).isSupported) {
                            return;
                        }
                        getAppContext().getService(PathService.class).preHot();
                        getAppContext().getService(FileService.class).allocUserDirSpace(0);
                    }
                })
                .start();

    }

    /**
     * A fallback accepted by the host ends the handling before any error UI is queued. Otherwise
     * each known META code maps to its own screen. TECH_TYPE_NOT_SUPPORT is only handed off when
     * the event is a MetaInvalidEvent; any other META code goes to requestAppInfoFail, and
     * non-META codes are treated as download or install failures.
     */
    public void startUpError(ErrorCodeEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 9155).isSupported) {
            return;
        }
        //如果已经fallback，则直接返回
        if (handleFallback()) {
            BdpLogger.e(TAG, "requestMetaFailed: already fallback");
            return;
        }

        ErrorCode error = event.errorCode;
        if (error == ErrorCode.META.INVALID_JS_SDK) {
            showNotSupportView();
        } else if (error == ErrorCode.META.OFFLINE) {
            offline();
        } else if (error == ErrorCode.META.PERMISSION_DENY) {
            noPermission();
        } else if (error == ErrorCode.META.HOST_MISMATCH) {
            mismatchHost();
        } else if (error == ErrorCode.META.QRCODE_EXPIRED) {
            //临时二维码过期
            metaExpired();
        } else if (error == ErrorCode.META.NOT_ONLINE) {
            notOnline();
        } else if (error == ErrorCode.META.PARSE_DOWNLOAD_INFO_FAIL) {
            //分包配置不存在
            requestAppInfoFail(ErrorCode.META.PARSE_DOWNLOAD_INFO_FAIL, "subpackage config not exist.");
        } else if (error == ErrorCode.META.TECH_TYPE_NOT_SUPPORT && event instanceof MetaInvalidEvent) {
            notSupportTechType(((MetaInvalidEvent) event).getMetaInfo());
        } else if (error instanceof ErrorCode.META) {
            // The full stack trace of the event is passed as the error message.
            requestAppInfoFail(error, Log.getStackTraceString(event));
        } else {
            miniAppDownloadInstallFail(error, Log.getStackTraceString(event));
        }
    }

    /**
     * Logs the error on TimeLogger, then shows the download or install failure behind "bind_view",
     * following the same stop-then-UI-thread sequence as the other failures.
     */
    private void miniAppDownloadInstallFail(
            final ErrorCode errorCode, final String errMsg) {
        if (PatchProxy.proxy(new Object[]{errorCode, errMsg}, this, changeQuickRedirect, false, 9186).isSupported) {
            return;
        }
        getAppContext().getService(TimeLogger.class).logError("LaunchScheduler_miniAppDownloadInstallFail");
        mLaunchTaskQueue.waitRun(new DependLaunchTask("pkg_download_failed", "bind_view") {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9121).isSupported) {
                    return;
                }
                stopListenLaunchStatus();
                ThreadUtil.runOnUIThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9120).isSupported) {
                            return;
                        }
                        mRealView.miniAppDownloadInstallFail(errorCode, errMsg);
                    }
                });
            }
        });
    }

    /**
     * Posts the root task "bind_view", which has no name it waits on. Its body starts progress
     * tracking on the view before storing the view and listener, so every task tagged "bind_view"
     * finds both set.
     */
    public void bindView(final TTAppbrandView view, final BdpAppStatusListener appStatusListener) {
        if (PatchProxy.proxy(new Object[]{view, appStatusListener}, this, changeQuickRedirect, false, 9164).isSupported) {
            return;
        }
        mLaunchTaskQueue.postRun(new DependLaunchTask("bind_view") {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9122).isSupported) {
                    return;
                }
                getAppContext().getService(TimeLogger.class).logTimeDuration("LaunchScheduler_bindView");
                mLaunchProgress.start(view);
                mRealView = view;
                mAppStatusListener = appStatusListener;
                getAppContext().getService(MpTimeLineReporterService.class).onActivityCreated();
            }
        });
    }

    /**
     * Like onFirstScreenPaint, this records progress now and hands the paint time and snapshot
     * flag to the view later, behind "start_launch".
     */
    public void onFirstContentfulPaint(final long msSincePaint, boolean needSnapshot) {
        if (PatchProxy.proxy(new Object[]{Long.valueOf(msSincePaint), Byte.valueOf(needSnapshot ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9172).isSupported) {
            return;
        }
        mLaunchProgress.updateStatus(ILaunchStatus.STATUS_FIRST_PAGE_RENDER_SUCCESS, msSincePaint);

        mLaunchTaskQueue.postRun(new DependLaunchTask("first_contentful_paint", "start_launch") {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9127).isSupported) {
                    return;
                }
                mRealView.onFirstContentfulPaint(msSincePaint, needSnapshot);
            }
        });
    }

    /**
     * Forwarded directly, not through the queue, so values arriving before bind are dropped
     * instead of delayed.
     */
    public void onWebFirstInputDelay(long delay, boolean delta) {
        if (PatchProxy.proxy(new Object[]{Long.valueOf(delay), Byte.valueOf(delta ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9149).isSupported || mRealView == null) {
            return;
        }
        mRealView.onWebFirstInputDelay(delay, delta);
    }

    /**
     * Time-to-interactive values are forwarded directly and dropped while no view is bound.
     */
    public void onWebTimeToInteractive(long delay, boolean delta) {
        if (PatchProxy.proxy(new Object[]{Long.valueOf(delay), Byte.valueOf(delta ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9209).isSupported || mRealView == null) {
            return;
        }
        mRealView.onWebTimeToInteractive(delay, delta);
    }

    /**
     * Total-block-time values are forwarded directly and dropped while no view is bound.
     */
    public void onWebTotalBlockTime(long delay, boolean delta) {
        if (PatchProxy.proxy(new Object[]{Long.valueOf(delay), Byte.valueOf(delta ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9194).isSupported || mRealView == null) {
            return;
        }
        mRealView.onWebTotalBlockTime(delay, delta);
    }

    /**
     * Keeps only the first timestamp whose URL equals the real start page. For example, (1200,
     * start page) is stored, a later (1500, start page) is ignored because the value is already 0
     * or more, and another URL is always ignored. TextUtils.equals also treats two nulls as equal.
     */
    public void setFirstPageDomReadyTimestamp(long timeStamp, String url) {
        if (PatchProxy.proxy(new Object[]{Long.valueOf(timeStamp), url}, this, changeQuickRedirect, false, 9202).isSupported || this.mDomReadyTimestamp >= 0 || !TextUtils.equals(url, getRealStartPage())) {
            return;
        }
        this.mDomReadyTimestamp = timeStamp;
    }

    /**
     * The render type is stored boxed, so it stays null until the first call.
     */
    public void setRealStartPage(String realStartPage, int type) {
        if (PatchProxy.proxy(new Object[]{realStartPage, Integer.valueOf(type)}, this, changeQuickRedirect, false, 9154).isSupported) {
            return;
        }
        this.realStartPage = realStartPage;
        this.startPageRenderType = type;
    }

    /**
     * Only ON_RESUME and ON_STOP are mapped, to show and hide; every other lifecycle event is
     * ignored.
     */
    @Override
    public void stateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        if (PatchProxy.proxy(new Object[]{owner, event}, this, changeQuickRedirect, false, 9160).isSupported) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            notifyAppShow();
        } else if (event == Lifecycle.Event.ON_STOP) {
            notifyAppHide();
        }
    }


    /**
     * Logs the code and message to TimeLogger, then shows the meta failure behind "bind_view",
     * following the same stop-then-UI-thread sequence as the other failures.
     */
    private void requestAppInfoFail(final ErrorCode errorCode, final String errMsg) {
        if (PatchProxy.proxy(new Object[]{errorCode, errMsg}, this, changeQuickRedirect, false, 9196).isSupported) {
            return;
        }
        getAppContext().getService(TimeLogger.class).logError("LaunchScheduler_requestAppInfoFail", errorCode.getCode(), errMsg);
        mLaunchTaskQueue.waitRun(new DependLaunchTask("request_meta_failed", "bind_view") {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9139).isSupported) {
                    return;
                }
                stopListenLaunchStatus();
                ThreadUtil.runOnUIThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9138).isSupported) {
                            return;
                        }
                        mRealView.requestAppInfoFail(errorCode, errMsg);
                    }
                });
            }
        });
    }

    /**
     * Stores a copy of the schema marked with bdp_launch_type "resume" on the context, refreshes
     * the diversion data from the context's AppInfo, and replaces the stored extra bundle. The
     * assessment event receives the original schema, not the marked copy.
     */
    private void updateAppInfoOnNewIntent(SchemaInfo schemaInfo, SafeBundle launchExtraBundle) {
        if (PatchProxy.proxy(new Object[]{schemaInfo, launchExtraBundle}, this, changeQuickRedirect, false, 9207).isSupported) {
            return;
        }
        getAppContext().getService(TimeLogger.class)
                .logTimeDuration("LaunchScheduler_updateAppInfoOnNewIntent", schemaInfo.toString());
        // 更新 schema，并标记启动类型为 resume
        SchemaInfo cloneSchemeInfo = new SchemaInfo.Builder(schemaInfo)
                .customField("bdp_launch_type", "resume")
                .build();
        if (cloneSchemeInfo != null) {
            getAppContext().setSchemaInfo(cloneSchemeInfo);
        }
        // 刷新 Diversion 数据
        getAppContext().getService(DiversionTool.class).refreshData(getAppContext().getAppInfo());
        mLaunchExtraBundle = launchExtraBundle;
        InnerEventHelper.mpSchemaAssess(getAppContext(), schemaInfo);
    }

    /**
     * Drag is forced off while the app is in the floating state. For example, enable=true while
     * floating sends false, while full-screen slide is passed through unchanged.
     */
    public void enableContainerDrag(boolean enable, boolean enableFullScreenSlide) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(enable ? (byte) 1 : (byte) 0), Byte.valueOf(enableFullScreenSlide ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9152).isSupported) {
            return;
        }
        if (mAppStatusListener == null) {
            return;
        }
        boolean isFloatState = getAppContext().getService(MiniAppStatusService.class).isFloatState();
        Bundle data = new Bundle();
        data.putBoolean("key_enable_container_drag", enable && !isFloatState);
        data.putBoolean("key_enable_full_screen_slide", enableFullScreenSlide);
        mAppStatusListener.onCustomEvent("enable_container_drag", data);
    }

    /**
     * After forwarding to the view, a policy check is requested over IPC, only when a schema, an
     * SPU id and an enabled scene are all present. Any exception from the IPC is logged and
     * swallowed, so the paint callback still completes.
     */
    public void onLargestContentfulPaint(long lcpDiff, boolean needSnapshot) {
        if (PatchProxy.proxy(new Object[]{Long.valueOf(lcpDiff), Byte.valueOf(needSnapshot ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9168).isSupported || mRealView == null) {
            return;
        }
        mRealView.onLargestContentfulPaint(lcpDiff, needSnapshot);
        String spuId;
        SchemaInfo schemaInfo = getAppContext().getAppInfo().getSchemeInfo();
        spuId = SchemaUtil.getSpuId(schemaInfo);
        String scene = schemaInfo == null ? null : schemaInfo.getScene();
        if (schemaInfo != null && spuId != null && PageConsistencyCheckManager.INSTANCE.isEnableScene(scene)) {
            try {
                BdpManager.getInst().getService(BdpIpcService.class).getMainBdpIPC().create(MainStrategyProvider.class).checkAndRequestPolicyIfNeed(spuId, schemaInfo);
            } catch (Exception ex) {
                BdpLogger.e(TAG, "Failed in IPC.checkAndRequestPolicyIfNeed", ex);
            }
        }
    }

    /**
     * Synchronized with startLaunch, so a new intent cannot interleave with the first launch. A
     * different app id schedules a restart and returns false. The same id returns false until
     * isRestartReady is set. Otherwise the app is refreshed in place and the method returns true.
     */
    public synchronized boolean restartOnNewIntent(SchemaInfo schemaInfo, SafeBundle launchExtraBundle) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{schemaInfo, launchExtraBundle}, this, changeQuickRedirect, false, 9171);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        getAppContext().getService(TimeLogger.class).logTimeDuration("LaunchSchedulerrestartOnNewIntent");
        final String newAppId = schemaInfo.getAppId();
        final String oldAppId = getAppContext().getAppInfo().getAppId();
        if (!TextUtils.equals(newAppId, oldAppId)) {
            // a different app was requested: restart with the new schema and close this one
            Runnable kill = new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9131).isSupported) {
                        return;
                    }
                    BdpLogger.e(TAG, "appId not equal ,oldAppId = " + oldAppId, "new AppId = " + newAppId);
                    LoadHelper.monitorErrorEvent(getAppContext(), "7112", "appId not equal, will restart");
                    AppEventLogger.flush();
                    InnerHostProcessBridge.restartApp(getAppContext().getApplicationContext(), oldAppId, schemaInfo.toSchema(), mStartMode);
                    // Finish type 200 closes this instance after the restart request has been sent
                    // with the old app id, the new schema and the current start mode.
                    tryFinishApp(200);
                }
            };
            if (BdpPool.getIoOpt()) {
                new BdpTask.Builder()
                        .onCPU()
                        .nonCancel()
                        .runnable(kill)
                        .start();
            } else {
                BdpPool.execute(BdpTask.TaskType.IO, kill);
            }
            return false;
        }

        if (!this.isRestartReady) {
            BdpLogger.e(TAG, "onNewIntent fail, first frame not arrived");
            getAppContext().getService(TimeLogger.class).logTimeDuration("LaunchSchedulerrestartOnNewIntent fail");
            return false;
        }

        //mpNewIntent
        updateMiniAppLaunchConfig(launchExtraBundle);
        updateAppInfoOnNewIntent(schemaInfo, launchExtraBundle);
        // Add app to history recent
        BdpManager.getInst().getService(BdpAppHistoryService.class).addToRecentApps(getAppContext().getAppInfo());
        mSubScheduler.restartOnNewIntent(schemaInfo, launchExtraBundle);
        return true;
    }

    /**
     * One-shot: any state above STATE_NOT_LAUNCH returns at the guard, and this includes a launch
     * that stopped partway and left the state at STATE_LAUNCHING.
     */
    public synchronized void startLaunch(SchemaInfo launchSchema, SafeBundle launchExtraBundle, String from) {
        if (PatchProxy.proxy(new Object[]{launchSchema, launchExtraBundle, from}, this, changeQuickRedirect, false, 9162).isSupported || mState > STATE_NOT_LAUNCH) {
            return;
        }
        JatoController.disableClassVerify();
        JatoController.requestBlockGc();
        JatoController.tryGpuBoost();
        JatoController.tryCpuBoost();

        getAppContext().getService(TimeLogger.class).logTimeDuration("LaunchScheduler_startLaunch");
        // The state is set before the remaining setup, so isAtLeastLaunching already reports true
        // while startLaunch is still running.
        mState = STATE_LAUNCHING;
        getAppContext().setSchemaInfo(launchSchema);
        // Runs before the keys below are removed, because handleLaunchExtraBundle reads
        // "mp_open_app_schema_timestamp" and stores this same bundle object.
        handleLaunchExtraBundle(launchExtraBundle);
        String activityStartMode = launchExtraBundle.getString("mp_start_mode", "");
        mpOpenSchemaTimeStamp = launchExtraBundle.getLong("mp_open_app_schema_timestamp", System.currentTimeMillis());
        // Each consumed key is removed from the bundle, so the copy kept as mLaunchExtraBundle no
        // longer carries the launch-only values.
        launchExtraBundle.remove("mp_open_app_schema_timestamp");
        long openSchemaCpuTimestamp = launchExtraBundle.getLong("mp_open_app_schema_cputime", SystemClock.elapsedRealtime());
        boolean launchFromHistory = launchExtraBundle.getBoolean("mp_open_activity_launch_from_history", false);
        launchExtraBundle.remove("mp_open_activity_launch_from_history");
        String prevRouteId = launchExtraBundle.getString("bdp_open_route_id", PageTimeline.createRouteId());
        this.mColdRouteId = prevRouteId;
        launchExtraBundle.remove("bdp_open_route_id");
        long appOpenTimeStamp = launchExtraBundle.getLong("bdp_open_start_timestamp", System.currentTimeMillis());
        launchExtraBundle.remove("bdp_open_start_timestamp");
        // Stays -1 unless this is a non-main process that was not restored from history. For
        // example, a schema opened at 1000 ms and reaching this point at 1450 ms gives 450.
        long pageRouteStartSincePush = -1;
        // 非主进程且非从历史恢复进入时，记录从打开 schema 到现在的耗时
        if (!ProcessNameUtils.isMainProcess(getAppContext().getApplicationContext()) && !launchFromHistory) {
            pageRouteStartSincePush = System.currentTimeMillis() - mpOpenSchemaTimeStamp;
        }
        getAppContext().getService(PageTimeline.class).routeStart(prevRouteId,
                launchFromHistory ? RouteType.History.INSTANCE : RouteType.ColdBoot.INSTANCE,
                launchSchema, activityStartMode, appOpenTimeStamp, pageRouteStartSincePush);
        launchPrepareHandle();

        //create SubScheduler for handling launch
        mSubScheduler = buildScheduler(launchSchema);
        getAppContext().getService(AppRouteEventService.class).onAppLaunch();
        mSubScheduler.handleStartLaunch(launchSchema, prevRouteId);
        MiniAppVersionHelper.INSTANCE.updateCrashParams(launchSchema);
        //flush log for loadapp
        getAppContext().getService(TimeLogger.class).scheduleFlush();
        getAppContext().getService(LifeCycleManager.class).notifyAppInfoInited();
        //start device monitor
        getAppContext().getService(DeviceMonitorService.class).start();
        //permission add listener
        if (mPermissionResultListener == null) {
            BdpLogger.i(TAG, "add permission listener");
            mPermissionResultListener = new OnRequestPermissionResultListener(getAppContext());
            BdpManager.getInst().getService(BdpPermissionService.class).addPermissionResultListener(mPermissionResultListener);
        }
        reportMpLaunchStart(launchSchema);
        // monitor when schema is opened.
        setLaunchOpenSchemaTime(openSchemaCpuTimestamp);
        TimeLogger mTimeLogger = getAppContext().getService(TimeLogger.class);
        // Logs how far the open-schema time lies from TimeLogger's own start timestamp, in
        // milliseconds.
        mTimeLogger.logTimeDuration("open schema:", String.valueOf(mpOpenSchemaTimeStamp - mTimeLogger.getStartTimeStamp()));
        InnerEventHelper.mpSchemaAssess(getAppContext(), launchSchema);

        TimelineEventHelper.INSTANCE.tlOpenSchema(
                getAppContext(),
                mSubScheduler.getLaunchType(),
                mpOpenSchemaTimeStamp,
                openSchemaCpuTimestamp
        );
        // Reached only if every step above completes without throwing; nothing in this class reads
        // the difference between launching and launched.
        mState = STATE_LAUNCHED;
    }
}
