/*
 * Connects Flutter's deferred-component requests to a bundle manager that maps each Dart loading
 * unit id to a bundle, with its code path and resource path. installDeferredComponent does its
 * work on the worker executor. It prefers a non-offline installed bundle that holds the unit and
 * otherwise falls back to the original base bundle. Code that is already present is loaded at
 * once; otherwise a download starts and a DeferredBundleListener finishes the load when the
 * bundle's state changes. Every engine call goes through the shared flutterJNI and is posted to
 * the main looper, and results are reported to the shared channel. Both fields start unset: setJNI
 * and setDeferredComponentChannel must be called before any load can reach the engine.
 */
package com.bytedance.flutter.vessel.dynamic.bdc;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.common.utility.file.RtcEngineHolder;
import com.bytedance.flutter.vessel.dynamic.VesselDynamic;
import com.bytedance.flutter.vessel.dynamic.bdc.bundle.Bundle;
import com.bytedance.flutter.vessel.dynamic.bdc.bundle.BundleInfo;
import com.bytedance.flutter.vessel.dynamic.log.DynamicLogger;
import com.bytedance.flutter.vessel.dynamic.reporter.PluginReportManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import io.flutter.FlutterInjector;
import io.flutter.Log;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.deferredcomponents.DeferredComponentManager;
import io.flutter.embedding.engine.systemchannels.DeferredComponentChannel;

import java.io.File;

public class DefaultBdcDeferredComponentManager implements DeferredComponentManager {
    private static final String TAG = "vessel-DefaultBdcDeferredComponentManager";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stored at construction and passed to instances made by forkInstance.
     */
    private Context context;
    /**
     * Null when built by InitDeferredComponent until setJNI supplies it, and cleared again by
     * destroy.
     */
    private FlutterJNI flutterJNI;
    /**
     * Receives success or error per component name; the direct-load paths in
     * installDeferredComponent check it for null first.
     */
    private DeferredComponentChannel channel;

    /**
     * One listener is registered per pending download and is bound to one bundle and one loading
     * unit. It removes itself on the first terminal state, so each download completes the request
     * at most once.
     */
    class DeferredBundleListener implements Bundle.BundleStateListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Bundle bundle;
        private int loadingUnitId;

        @Override
        public void onStateChange(int state) {
            // When PatchProxy reports the call as supported, the redirected handler has taken it
            // and the body is skipped; most methods and lambdas below open with the same guard.
            if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 22404).isSupported) {
                return;
            }
            // State 100 is the one getDeferredComponentInstallState reports as "installed". The
            // engine load is posted to the main looper, while the channel success and the listener
            // removal happen right away on the current thread.
            if (state == 100) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22405).isSupported) {
                        return;
                    }
                    // The code path is looked up by unit id, and the same lookup is passed to the
                    // engine on the next line.
                    DynamicLogger.d(TAG,"Send deferred onStateChange: " + VesselDynamic.getBundleManager().getInstalledBundleCodePathByUnitId(loadingUnitId));
                    flutterJNI.loadDartDeferredLibrary(loadingUnitId, new String[]{VesselDynamic.getBundleManager().getInstalledBundleCodePathByUnitId(loadingUnitId)});
                    // The unit name is not used by loadAssets, so an empty string is enough.
                    loadAssets(loadingUnitId, "");
                    PluginReportManager.getInstance().notifyPluginLoadSuccessEvent(30001, bundle);
                });
                channel.completeInstallSuccess(bundle.getComponentName());
                bundle.removeBundleStateListener(this);
            } else if (state == 4 || state == 102 || state == 103) {
                channel.completeInstallError(bundle.getComponentName(), "Error state code:" + state);
                // The last argument marks the failure as not transient for the engine; the message
                // carries the raw state code, e.g. "Error state code:102".
                new Handler(Looper.getMainLooper()).post(() -> flutterJNI.deferredComponentInstallFailure(loadingUnitId, "Error state code:" + state, false));
                bundle.removeBundleStateListener(this);
                PluginReportManager.getInstance().notifyPluginLoadSuccessEvent(31001, bundle);
            }
        }

        public DeferredBundleListener(Bundle bundle, int loadingUnitId) {
            this.bundle = bundle;
            this.loadingUnitId = loadingUnitId;
        }
    }

    @Override
    public void destroy() {
        // After this, loadAssets returns early through verifyJNI until setJNI is called again.
        channel = null;
        flutterJNI = null;
    }

    @Override
    public DeferredComponentManager forkInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22410);
        if (result.isSupported) {
            return (DeferredComponentManager) result.result;
        }
        // The copy keeps the context and current JNI but no channel, so it needs its own
        // setDeferredComponentChannel call.
        return new DefaultBdcDeferredComponentManager(context, flutterJNI);
    }

    @Override
    public void loadAssets(int loadingUnitId, String loadingUnitName) {
        if (PatchProxy.proxy(new Object[]{loadingUnitId, loadingUnitName}, this, changeQuickRedirect, false, 22409).isSupported) {
            return;
        }
        if (!verifyJNI()) return;
        try {
            // Exceptions from the path lookup or the JNI call are printed and swallowed, so
            // callers never see a failure here.
            String bundlePath = VesselDynamic.getBundleManager().getInstalledBundleResPathByUnitId(loadingUnitId);
            // Points the engine's resource path at the bundle's asset folder, e.g. resource path
            // "/r/u5" becomes "/r/u5/flutter_assets".
            flutterJNI.updateBdcResourcePath(new File(bundlePath, "flutter_assets").getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty: Dart code is loaded through flutterJNI.loadDartDeferredLibrary inside
     * installDeferredComponent and the listener instead.
     */
    @Override
    public void loadDartLibrary(int loadingUnitId, String loadingUnitName) {

    }

    /**
     * Returns false and logs when no JNI has been set, which lets loadAssets bail out before
     * touching the engine.
     */
    private boolean verifyJNI() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22414);
        if (result.isSupported) {
            return (boolean) result.result;
        }
        if (flutterJNI == null) {
            Log.e(TAG, "No FlutterJNI provided. `setJNI` must be called on the "
                    + "DeferredComponentManager before attempting to load dart libraries or "
                    + "invoking with platform channels.");
            return false;
        }
        return true;
    }

    @Override
    public void setDeferredComponentChannel(DeferredComponentChannel channel) {
        this.channel = channel;
    }

    @Override
    public void setJNI(FlutterJNI flutterJNI) {
        this.flutterJNI = flutterJNI;
    }

    @Override
    public String getDeferredComponentInstallState(int loadingUnitId, String componentName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{loadingUnitId, componentName}, this, changeQuickRedirect, false, 22418);
        if (result.isSupported) {
            return (String) result.result;
        }
        // State is read from the installed bundle when it is the one being used, otherwise from
        // the original base bundle.
        BundleInfo installedBundle = (BundleInfo) VesselDynamic.getBundleManager().getInstalledBundle();
        // Example: if the installed bundle is offline or lacks the unit, the state comes from the
        // original base bundle even when the installed bundle exists.
        BundleInfo baseBundle = installedBundle != null && !installedBundle.getIsOffline() && installedBundle.getBundleByUnitId(loadingUnitId) != null
                ? installedBundle : (BundleInfo) VesselDynamic.getBundleManager().getOriginalBaseBundle();
        // A missing base bundle and a missing sub-bundle return different strings, so a caller can
        // tell absent bundle info apart from an unknown unit.
        if (baseBundle == null) return "originalInfoMissing";
        Bundle bundle = baseBundle.getBundleByUnitId(loadingUnitId);
        if (null == bundle) return "subBundleMissing";

        // Any state outside these six cases falls through to "unknown".
        switch (bundle.getState()) {
            case 100:
                return "installed";
            case 1:
                return "downloading";
            case 2:
                return "downloaded";
            case 4:
                return "downloadFail";
            case 102:
                return "installFailed";
            case 103:
                return "verifyFail";
        }
        return "unknown";
    }

    @Override
    public void installDeferredComponent(int loadingUnitId, String componentName) {
        if (PatchProxy.proxy(new Object[]{loadingUnitId, componentName}, this, changeQuickRedirect, false, 22406).isSupported) {
            return;
        }
        // Ids of 1 or less are skipped with only a log; neither the channel nor the engine gets a
        // reply.
        if (loadingUnitId <= 1) {
            DynamicLogger.d(TAG, "Skip loadingUnit: " + loadingUnitId);
            return;
        }
        DynamicLogger.d(TAG, "installDeferredComponent start(" + loadingUnitId +")");
        // 启动线程在子线程里面拉起调用
        VesselDynamic.getAdapter().getWorkerExecutor().execute(() -> {
            if (PatchProxy.proxy(new Object[]{loadingUnitId}, this, changeQuickRedirect, false, 22415).isSupported) {
                return;
            }
            // Everything below runs on the worker thread; this handler carries each engine call in
            // this pass to the main thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            BundleInfo installedBundle = (BundleInfo) VesselDynamic.getBundleManager().getInstalledBundle();
            // A non-offline installed bundle that contains the unit is preferred. Otherwise the
            // original base bundle is used.
            if (installedBundle != null && !installedBundle.getIsOffline() && installedBundle.getBundleByUnitId(loadingUnitId) != null) {
                Bundle bundle = installedBundle.getBundleByUnitId(loadingUnitId);
                PluginReportManager.getInstance().notifyPluginLoadSuccessEvent(30002, bundle);
                // installed，直接使用这个产物
                if (bundle.getState() == 100) {
                    // A bundle already in state 100 is loaded without downloading, using its
                    // installed code path.
                    DynamicLogger.d(TAG, String.format("Load installed unit(%d) directly.(%s)",
                            loadingUnitId, VesselDynamic.getBundleManager().getInstalledBundleCodePathByUnitId(loadingUnitId)));
                    // 划到主线程去执行
                    mainHandler.post(() -> {
                        if (PatchProxy.proxy(new Object[]{loadingUnitId, bundle}, this, changeQuickRedirect, false, 22417).isSupported) {
                            return;
                        }
                        flutterJNI.loadDartDeferredLibrary(loadingUnitId,
                                new String[]{VesselDynamic.getBundleManager().getInstalledBundleCodePathByUnitId(loadingUnitId)});
                        loadAssets(loadingUnitId, "");
                        PluginReportManager.getInstance().notifyPluginLoadSuccessEvent(30001, bundle);
                    });
                    // Success is reported as soon as the load is posted, before the main thread
                    // runs it.
                    if (channel != null) {
                        channel.completeInstallSuccess(bundle.getComponentName());
                    }
                } else {
                    // The listener is added before downloadBundle is called, so state changes
                    // raised by the download reach it.
                    DynamicLogger.d(TAG, String.format("Load installed bundle's unit(%d) which need download.(%s)",
                            loadingUnitId, bundle.toString()));
                    // 设置监听
                    bundle.addBundleStateListener(new DeferredBundleListener(bundle, loadingUnitId));
                    // 下载
                    VesselDynamic.getBundleManager().getDownloader().downloadBundle(installedBundle, bundle.getBundleId(), false);
                }
            } else {
                // 没有安装直接使用 Original
                BundleInfo originBaseBundle = (BundleInfo) VesselDynamic.getBundleManager().getOriginalBaseBundle();

                // In this branch a file check alone decides a direct load; the bundle's state is
                // not read.
                if (originBaseBundle != null && originBaseBundle.getBundleByUnitId(loadingUnitId) != null) {
                    // 有 originBundle，先检查本地文件是否存在，直接使用
                    String originUnitPath = VesselDynamic.getBundleManager().getInstalledBundleCodePathByUnitId(loadingUnitId);
                    // The path comes from getInstalledBundleCodePathByUnitId, the same lookup the
                    // installed branch uses.
                    boolean fileAlreadyExists = RtcEngineHolder.fileExists(originUnitPath);

                    if (fileAlreadyExists) {
                        Bundle bundle = originBaseBundle.getBundleByUnitId(loadingUnitId);
                        PluginReportManager.getInstance().notifyPluginLoadSuccessEvent(30002, bundle);
                        DynamicLogger.d(TAG, String.format("Load original unit(%d) directly: %s", loadingUnitId, originUnitPath));
                        // 划到主线程去执行
                        mainHandler.post(() -> {
                            if (PatchProxy.proxy(new Object[]{loadingUnitId, originUnitPath, bundle}, this, changeQuickRedirect, false, 22411).isSupported) {
                                return;
                            }
                            //如果本地文件存在
                            flutterJNI.loadDartDeferredLibrary(loadingUnitId, new String[]{originUnitPath});
                            loadAssets(loadingUnitId, "");
                            PluginReportManager.getInstance().notifyPluginLoadSuccessEvent(30001, bundle);
                        });
                        if (channel != null) {
                            channel.completeInstallSuccess(bundle.getComponentName());
                        }
                        // Returning here skips the download fallback below.
                        return;
                    }
                }
                // 没有originBundle、unit没有找到或本地文件不存在的话，就去originBundle里面找具体unit，下载
                if (!tryDownloadBundleFromOriginBundleInfo(loadingUnitId)) {
                    // Reached when there is no original bundle info, the unit is not in it, or its
                    // file is missing and no bundle claims the unit. Bundle info is requested from
                    // the server before one retry.
                    DynamicLogger.d(TAG, "Original bundle info is missing, try request");
                    VesselDynamic.getServerConfigManager().startDownload(true, true);

                    // The retry is a single attempt on the worker executor; if it still finds no
                    // bundle, only an error is logged and the engine and channel get no reply.
                    VesselDynamic.getAdapter().getWorkerExecutor().execute(() -> {
                        if (PatchProxy.proxy(new Object[]{loadingUnitId}, this, changeQuickRedirect, false, 22407).isSupported) {
                            return;
                        }
                        DynamicLogger.d(TAG, "After bundle info is requested, try installDeferredComponent again");
                        if (!tryDownloadBundleFromOriginBundleInfo(loadingUnitId)) {
                            DynamicLogger.e(TAG, "Error: Original bundle info is still missing? ");
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean uninstallDeferredComponent(int loadingUnitId, String componentName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{loadingUnitId, componentName}, this, changeQuickRedirect, false, 22413);
        if (result.isSupported) {
            return (boolean) result.result;
        }
        // Only the original base bundle is consulted; the installed bundle is left untouched.
        BundleInfo originBaseBundle = (BundleInfo) VesselDynamic.getBundleManager().getOriginalBaseBundle();
        if (originBaseBundle == null) {
            DynamicLogger.d(TAG, String.format("Original bundle is null(unitId: %d)", loadingUnitId));
            return false;
        }

        // 将原始bundle中的unitId安装包删除
        VesselDynamic.getBundleManager().getInstaller().deleteBundle(originBaseBundle, loadingUnitId);
        // True means deletion was requested, not that files were confirmed removed.
        return true;
    }

    /**
     * Builds a manager with no JNI and installs it as the deferred-component manager of a new
     * global FlutterInjector. The engine must later call setJNI before any load can run.
     */
    public static DeferredComponentManager InitDeferredComponent(Application application) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{application}, null, changeQuickRedirect, true, 22412);
        if (result.isSupported) {
            return (DeferredComponentManager) result.result;
        }
        DeferredComponentManager deferredComponentManager = new DefaultBdcDeferredComponentManager(application, null);
        FlutterInjector injector = new FlutterInjector.Builder()
                .setDeferredComponentManager(deferredComponentManager)
                .build();
        FlutterInjector.setInstance(injector);
        return deferredComponentManager;
    }

    /**
     * Scans the original base bundle's bundles in order, and the first one whose
     * containLoadingUnit matches wins. True means a download was scheduled, not that it finished;
     * false means no bundle info or no matching bundle.
     */
    private boolean tryDownloadBundleFromOriginBundleInfo(final int loadingUnitId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{loadingUnitId}, this, changeQuickRedirect, false, 22408);
        if (result.isSupported) {
            return (boolean) result.result;
        }
        BundleInfo originBaseBundle = (BundleInfo) VesselDynamic.getBundleManager().getOriginalBaseBundle();
        if (originBaseBundle == null) {
            return false;
        }
        for (Bundle bundle : originBaseBundle.getBundles()) {
            if (bundle.containLoadingUnit(loadingUnitId)) {
                // 标记此bundle下载，并注册监听器
                if (loadingUnitId > 1) {
                    PluginReportManager.getInstance().notifyPluginLoadSuccessEvent(30002, bundle);
                }
                // Listener registration and the download are queued on the worker executor, so
                // this method returns without waiting for them.
                VesselDynamic.getAdapter().getWorkerExecutor().execute(() -> {
                    if (PatchProxy.proxy(new Object[]{loadingUnitId, bundle, originBaseBundle}, this, changeQuickRedirect, false, 22416).isSupported) {
                        return;
                    }
                    DynamicLogger.d(TAG, String.format("Load original unit(%d) which need download.(%s)",
                            loadingUnitId, bundle.toString()));
                    // 先加入到监听器
                    bundle.addBundleStateListener(new DeferredBundleListener(bundle, loadingUnitId));
                    // 触发下载
                    VesselDynamic.getBundleManager().getDownloader().downloadBundle(originBaseBundle, bundle.getBundleId(), false);
                });
                return true;
            }
        }
        return false;
    }

    private DefaultBdcDeferredComponentManager(Context context, FlutterJNI jni) {
        init(context, jni);
    }

    private void init(Context context, FlutterJNI jni) {
        this.context = context;
        this.flutterJNI = jni;
    }
}
