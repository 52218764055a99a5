/*
 * Sets up and drives a process-wide Flutter container: one lazily created VesselManager holds the
 * application context, host thread pools and feature flags, and its builder-style `with*`/`init*`
 * methods return the same instance so a host can chain them. `initVessel` must run first; it
 * stores the context and pools and starts global bridge registration on the IO pool.
 * `ensureVesselInitCompleted` later blocks on that registration. Engine start
 * (`initEngine`/`initEngineInPlugin`) is posted to the main thread and ends in
 * `FlutterLoader.startInitialization`. The warm-up methods wait for both loader and bridge setup
 * before pre-creating an engine or view, and a static flag limits that to one success per process.
 */
package com.bytedance.flutter.vessel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.common.io_preload.IoPreloader;
import com.bytedance.common.io_preload.PreloadReporter;
import com.bytedance.flutter.dynamicart.DynamicartAdapter;
import com.bytedance.flutter.vessel.bridge.VesselBridgeManager;
import com.bytedance.flutter.vessel.common.VesselRuntimeException;
import com.bytedance.flutter.vessel.dynamic.BaseDynamicAdapter;
import com.bytedance.flutter.vessel.dynamic.DynamicOption;
import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.IHostDynamicService;
import com.bytedance.flutter.vessel.host.api.IVesselDynamicService;
import com.bytedance.flutter.vessel.host.api.monitor.IHostMonitorService;
import com.bytedance.flutter.vessel.monitor.VesselMonitor;
import com.bytedance.flutter.vessel.panel.EntryItem;
import com.bytedance.flutter.vessel.panel.QRScanner;
import com.bytedance.flutter.vessel.route.DynamicRouteHelper;
import com.bytedance.flutter.vessel.route.FlutterViewTransHelper;
import com.bytedance.flutter.vessel.route.INativeRouteHandler;
import com.bytedance.flutter.vessel.route.RouteAppPlugin;
import com.bytedance.flutter.vessel.route.viewbuilder.PluginRegisterCallback;
import com.bytedance.flutter.vessel.utils.CpuBoostUtils;
import com.bytedance.flutter.vessel.utils.FlutterHelper;
import com.bytedance.flutter.vessel.utils.FlutterLoaderUtils;
import com.bytedance.flutter.vessel.utils.ReflectUtils;
import com.bytedance.flutter.vessel.utils.ThreadUtil;
import com.bytedance.flutter.vessel.utils.log.VesselLog;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.transbridge.core.IBridgeMethod;
import com.bytedance.transbridgefluimpl.models.BridgeMethods;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugin.common.PluginRegistry;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VesselManager {
    /**
     * Name of the private SharedPreferences file in which `checkPluginVersion` stores the last
     * seen plugin version and host ABI.
     */
    public static final String FLUTTER_CONFIG = "flutter_config";
    public static final String FLUTTER_DEBUG_ENABLE = "flutter_debug_enable";
    private static final String FLUTTER_PLUGIN_VERSION = "flutter_plugin_version";
    private static final String FLUTTER_VERSION = "flutter_version";
    /**
     * Preference key for the host ABI bit value stored next to `FLUTTER_VERSION`.
     */
    private static String FLUTTER_HOST_ABI = "flutter_host_abi";
    /**
     * Static, so it is shared by every caller of `warmUpEngine` and `warmUpEngineV2`. Once it is
     * true, both methods return at once.
     */
    private static boolean sIsPreCreated;
    /**
     * Each guarded method first calls `PatchProxy.proxy` with this field and a fixed number. When
     * the returned result has `isSupported` set, the method returns that result and skips its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 使用注解限定上边整型变量值的级别
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MonitorType.DEFAULT, MonitorType.SDK_MONITOR, MonitorType.HYBRID})
    public @interface MonitorType {
        // Source-retention constants, used only as compile-time checks on int values; the map from
        // `InitParamsGetter.monitorType()` holds plain Integers.
        int DEFAULT = 0, SDK_MONITOR = 1, HYBRID = 2;
    }

    /**
     * Application context (never the Activity passed in). It is set only by `initVessel`, so it is
     * null until then.
     */
    private Context mContext;

    private QRScanner mQRScanner;
    private List<EntryItem> mCustomItemInfo;

    /**
     * Package name mapped to a package-list string. `put` replaces any earlier value for the same
     * name.
     */
    private Map<String, String> mBytecodeWarmUpMap = new HashMap<>();

    // 注册全局桥方法的异步任务，在initVessel中提交到IO线程池执行。
    private FutureTask<Boolean> mAsyncTask;

    private IThreadPoolGetter mThreadPoolGetter;

    private boolean mEnableIOPreload;
    private boolean mEnableAttachDartPackageInfo;

    public List<EntryItem> getCustomItemInfo() {
        return mCustomItemInfo;
    }

    public QRScanner getQRScanner() {
        return mQRScanner;
    }

    /**
     * Supplies everything `initVessel` needs. `threadPoolGetter()` must not return null, because
     * `initVessel` submits work to its IO pool straight away.
     */
    public abstract static class InitParamsGetter {
        public abstract Context context();

        public abstract Map<String, String> appInfo();

        public abstract IThreadPoolGetter threadPoolGetter();

        /**
         * Defaults to false, so IO preloading in `initEngineInPlugin` stays off unless a subclass
         * overrides this.
         */
        @SuppressWarnings("unused")
        public boolean enableIOPreload() {
            return false;
        }

        /**
         * Null by default. The value is passed unchanged to `VesselMonitor.init`.
         */
        @Nullable
        public Map<String, Integer> monitorType() {
            return null;
        }
    }

    /**
     * Host-provided executors. The IO pool runs bridge registration, and the CPU pool, when
     * non-null, is handed to `FlutterLoader.Settings` by reflection.
     */
    public interface IThreadPoolGetter {
        Executor getCpuThreadPool();

        Executor getIOThreadPool();

        Executor getSerialThreadPool();
    }

    public IThreadPoolGetter getThreadPoolGetter() {
        return mThreadPoolGetter;
    }

    /**
     * Double-checked locking: the `volatile` field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads from each creating
     * one.
     */
    public static VesselManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22158);
        if (result.isSupported) {
            return (VesselManager) result.result;
        }
        if (sInstance == null) {
            synchronized (VesselManager.class) {
                if (sInstance == null) {
                    sInstance = new VesselManager();
                }
            }
        }
        return sInstance;
    }

    private static volatile VesselManager sInstance;

    /**
     * Passes `mContext`, so it should be chained after `initVessel`; called earlier it passes
     * null.
     */
    public VesselManager withCpuBoost() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22159);
        if (result.isSupported) {
            return (VesselManager) result.result;
        }
        CpuBoostUtils.initialize(mContext);
        return this;
    }

    public boolean isEnableAttachDartPackageInfo() {
        return mEnableAttachDartPackageInfo;
    }

    /**
     * Static tag map reused by every `checkPluginVersion` call. Its plugin-version entry is
     * overwritten each time, and the whole map is then sent to the monitor service.
     */
    private static Map<String, String> sFilterTags = new HashMap<>();

    public Context getContext() {
        return mContext;
    }

    public interface SettingsInjector {
        void inject(FlutterLoader.Settings settings);
    }

    /**
     * Maps a plugin version code to the directory that holds its native libraries;
     * `initEngineInPlugin` passes `VesselEnvironment.getPluginVersionCode()`.
     */
    public interface NativeLibGetter {
        String getNativeLibraryDir(int pluginVersionCode);
    }

    /**
     * Blocks the caller until the bridge-registration task from `initVessel` has finished. The
     * flag is set only after a successful `get()`. If the task threw, the error is printed and the
     * flag stays false, so a later call runs `get()` again and gets the same failure.
     */
    public void ensureVesselInitCompleted() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22161).isSupported) {
            return;
        }
        if (mAsyncTask != null && !mAsyncTaskCompleted) {
            try {
                mAsyncTask.get();
                mAsyncTaskCompleted = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    public VesselManager initVessel(@NonNull InitParamsGetter paramsGetter) {
        // Explicit null checks despite `@NonNull`, so a bad call fails with a
        // VesselRuntimeException and not a later NullPointerException.
        if (paramsGetter == null) {
            throw new VesselRuntimeException("Vessel init error");
        }

        Context application = paramsGetter.context();
        if (application == null) {
            throw new VesselRuntimeException("application cannot be empty");
        }

        // Stores the application context and not the given one, so an Activity passed as context
        // is not held by this singleton.
        mContext = application.getApplicationContext();
        mThreadPoolGetter = paramsGetter.threadPoolGetter();
        mEnableIOPreload = paramsGetter.enableIOPreload();
        VesselEnvironment.addCommonAppInfo(paramsGetter.appInfo());


        Map<String, Integer> monitorTypeMap = paramsGetter.monitorType();

        VesselMonitor.getInstance().init(monitorTypeMap);


        // Registering global bridge methods happens off the caller's thread. Warm-up code waits
        // for it through `ensureVesselInitCompleted` before it builds an engine.
        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22135);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                VesselBridgeManager.registerGlobalMethods();
                return true;
            }
        };

        mAsyncTask = new FutureTask<>(task);
        // Resets the flag so that calling `initVessel` again waits on the new task and not on an
        // old result.
        mAsyncTaskCompleted = false;
        // Fails with a NullPointerException if the getter returned no IO pool. By this point
        // context and settings are already stored.
        mThreadPoolGetter.getIOThreadPool().execute(mAsyncTask);

        return this;
    }

    private boolean mAsyncTaskCompleted;


    @NonNull
    public VesselManager withAttachDartPackageInfo(boolean enable) {
        mEnableAttachDartPackageInfo = enable;
        return this;
    }

    /**
     * Each shorter `withVesselDynamic` overload forwards to the three-argument form with null for
     * the parts it leaves out.
     */
    public VesselManager withVesselDynamic(@NonNull Application app, DynamicOption option) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{app, option}, this, changeQuickRedirect, false, 22167);
        if (result.isSupported) {
            return (VesselManager) result.result;
        }
        return withVesselDynamic(app, null, option);
    }

    public VesselManager withVesselDynamic(@NonNull Application app, BaseDynamicAdapter adapter) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{app, adapter}, this, changeQuickRedirect, false, 22160);
        if (result.isSupported) {
            return (VesselManager) result.result;
        }
        return withVesselDynamic(app, adapter, null);
    }

    public VesselManager withVesselDynamic(@NonNull Application app) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{app}, this, changeQuickRedirect, false, 22168);
        if (result.isSupported) {
            return (VesselManager) result.result;
        }
        return withVesselDynamic(app, null, null);
    }

    /**
     * The adapter and option may be null here; they go unchanged to the registered
     * `IVesselDynamicService`.
     */
    public VesselManager withVesselDynamic(@NonNull Application app, BaseDynamicAdapter adapter, DynamicOption option) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{app, adapter, option}, this, changeQuickRedirect, false, 22147);
        if (result.isSupported) {
            return (VesselManager) result.result;
        }

        VesselServiceRegistry.getService(IVesselDynamicService.class).init(app, adapter, option);
        return this;
    }

    /**
     * Separate path from `withVesselDynamic`: it starts the host dynamic service with a hook that
     * can change the DynamicartAdapter and an intent interceptor for routing.
     */
    public VesselManager withDynamic(@NonNull Application application, DynamicAdapterInterceptor interceptor, DynamicRouteHelper.IntentInterceptor intentInterceptor) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{application, interceptor, intentInterceptor}, this, changeQuickRedirect, false, 22154);
        if (result.isSupported) {
            return (VesselManager) result.result;
        }

        VesselServiceRegistry.getService(IHostDynamicService.class).initDynamic(application, interceptor, intentInterceptor);
        return this;
    }

    public interface DynamicAdapterInterceptor {
        void intercept(DynamicartAdapter adapter);
    }

    /**
     * Stores the scanner and extra entries as given; they are read back only through
     * `getQRScanner` and `getCustomItemInfo`.
     */
    public VesselManager withPanelInfo(QRScanner qrScanner, List<EntryItem> customItemInfo) {
        mQRScanner = qrScanner;
        mCustomItemInfo = customItemInfo;
        return this;
    }

    //Native注册到Flutter的方法
    public static void register(String methodName, Class<? extends IBridgeMethod> method) {
        if (PatchProxy.proxy(new Object[]{methodName, method}, null, changeQuickRedirect, true, 22162).isSupported) {
            return;
        }
        VesselBridgeManager.register(methodName, method);
    }

    //Native注册到Flutter的方法
    public static void register(String methodName, IBridgeMethod method) {
        if (PatchProxy.proxy(new Object[]{methodName, method}, null, changeQuickRedirect, true, 22148).isSupported) {
            return;
        }
        VesselBridgeManager.register(methodName, method);
    }

    //Native注册到Flutter的方法
    public static void register(String methodName, BridgeMethods.ComposeMethod method, Class<? extends BridgeMethods.ComposeMethod> paramType) {
        if (PatchProxy.proxy(new Object[]{methodName, method, paramType}, null, changeQuickRedirect, true, 22150).isSupported) {
            return;
        }
        VesselBridgeManager.register(methodName, method, paramType);
    }


    /**
     * Uses default loader settings; the injector can still change them before initialization
     * starts.
     */
    public VesselManager initEngine(SettingsInjector injector) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{injector}, this, changeQuickRedirect, false, 22152);
        if (result.isSupported) {
            return (VesselManager) result.result;
        }
        return initEngine(injector, new FlutterLoader.Settings());
    }

    public void setByteCodeWarmUp(String pkgName, String pkgList) {
        if (PatchProxy.proxy(new Object[]{pkgName, pkgList}, this, changeQuickRedirect, false, 22156).isSupported) {
            return;
        }
        mBytecodeWarmUpMap.put(pkgName, pkgList);
    }

    public String getByteCodeWarmUpPkgListStr(String pkgName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pkgName}, this, changeQuickRedirect, false, 22163);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returns null for a package that was never set.
        return mBytecodeWarmUpMap.get(pkgName);
    }

    public VesselManager withRoute(final INativeRouteHandler routeHandler) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{routeHandler}, this, changeQuickRedirect, false, 22146);
        if (result.isSupported) {
            return (VesselManager) result.result;
        }
        initRoute(routeHandler);
        return this;
    }

    /**
     * Wraps the handler so a null `routeHandler` turns native route requests into no-ops rather
     * than failing.
     */
    private void initRoute(final INativeRouteHandler routeHandler) {
        if (PatchProxy.proxy(new Object[]{routeHandler}, this, changeQuickRedirect, false, 22166).isSupported) {
            return;
        }
        RouteAppPlugin.init(new INativeRouteHandler() {
            @Override
            public void handleNativeRoute(Context context, String uri, Map<String, Object> params) {
                if (PatchProxy.proxy(new Object[]{context, uri, params}, this, changeQuickRedirect, false, 22144).isSupported) {
                    return;
                }
                if (routeHandler != null) {
                    routeHandler.handleNativeRoute(context, uri, params);
                }
            }
        });
        // Turned on unconditionally whenever routing is set up.
        RouteAppPlugin.setIsUseSystemScreenshot(true);
    }

    /**
     * Returns at once; the real work runs later on the main thread, so code right after this call
     * cannot assume the loader has started.
     */
    public VesselManager initEngine(final SettingsInjector injector, final FlutterLoader.Settings settings) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{injector, settings}, this, changeQuickRedirect, false, 22164);
        if (result.isSupported) {
            return (VesselManager) result.result;
        }
        ThreadUtil.asyncMain(new Runnable() {
            @Override
            public void run() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22136);
                if (result.isSupported) {
                    return;
                }
                innerInitEngine(settings, injector);
            }
        });
        return this;
    }

    /**
     * Engine start for a plugin build: the native library directory and SoLoader come from the
     * host instead of the loader defaults.
     */
    public VesselManager initEngineInPlugin(final FlutterLoader.SoLoader soLoader, final NativeLibGetter libGetter, final SettingsInjector injector) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{soLoader, libGetter, injector}, this, changeQuickRedirect, false, 22153);
        if (result.isSupported) {
            return (VesselManager) result.result;
        }

        ThreadUtil.asyncMain(new Runnable() {
            @Override
            public void run() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22138);
                if (result.isSupported) {
                    return;
                }
                // Runs before engine start so the assets timestamp is reset, when needed, before
                // the loader reads assets.
                checkPluginVersion(getContext());
                FlutterLoader.Settings settings = new FlutterLoader.Settings();
                String nativeLibraryDir = libGetter.getNativeLibraryDir(VesselEnvironment.getPluginVersionCode());
                settings.setNativeLibraryDir(nativeLibraryDir);
                settings.setSoLoader(soLoader);
                innerInitEngine(settings, injector);

                // Preloading runs only when the host opted in and a non-empty library directory is
                // known. For example, a directory "/data/plugin/lib" preloads
                // "/data/plugin/lib/libapp.so".
                if (mEnableIOPreload && nativeLibraryDir != null && !nativeLibraryDir.isEmpty()) {
                    boolean debuggable = VesselEnvironment.isApkDebuggable();
                    // Error reporting is attached only for debuggable APKs; otherwise a null
                    // reporter is passed.
                    IoPreloader.init(getContext(), debuggable, debuggable ? new PreloadReporter() {
                        @Override
                        public void reportError(int code, String msg) {
                            if (PatchProxy.proxy(new Object[]{code, msg}, this, changeQuickRedirect, false, 22137).isSupported) {
                                return;
                            }
                            VesselLog.e("Vessel_IOPrefetch", "errorCode: " + code + ", errorMsg: " + msg);
                        }
                    } : null);
                    IoPreloader.preloadAsync(nativeLibraryDir + "/libapp.so");
                }
            }
        });

        return this;
    }

    /**
     * Keeps the stored plugin version and host ABI in step with the current ones. With nothing
     * stored, both reads return -1, so the first run always counts as a change. Example: stored
     * version 5 and current 6 writes 6 and resets the assets timestamp, while an unchanged version
     * and ABI writes nothing. Any exception is printed and ignored, so a preferences or service
     * failure does not stop engine start.
     */
    private void checkPluginVersion(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 22157).isSupported) {
            return;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences(FLUTTER_CONFIG, Context.MODE_PRIVATE);
            int version = VesselEnvironment.getPluginVersionCode();
            sFilterTags.put(FLUTTER_PLUGIN_VERSION, String.valueOf(version));
            // Sends the plugin version tag on every call, whether or not anything changed.
            VesselServiceRegistry.getService(IHostMonitorService.class).addTags(sFilterTags);

            int lastVersion = sp.getInt(FLUTTER_VERSION, -1);

            int currentAbi = VesselEnvironment.getHostAbiBit();
            int oldAbi = sp.getInt(FLUTTER_HOST_ABI, -1);

            if (lastVersion != version || currentAbi != oldAbi) {
                // Both values are written together, so a later change in either one alone still
                // triggers a reset.
                sp.edit().putInt(FLUTTER_VERSION, version).putInt(FLUTTER_HOST_ABI, currentAbi).apply();
                //插件版本或宿主abi发生变更时，重置flutter assets时间戳。
                FlutterHelper.resetFlutterAssetsTimestamp();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills in shared loader settings and then starts Flutter initialization. The injector runs
     * after the monitor callback and executor are set, so it can replace either.
     */
    private void innerInitEngine(FlutterLoader.Settings settings, SettingsInjector injector) {
        if (PatchProxy.proxy(new Object[]{settings, injector}, this, changeQuickRedirect, false, 22165).isSupported) {
            return;
        }
        //设置Flutter端监控回调函数
        settings.setMonitorCallback(new FlutterLoader.MonitorCallback() {
            @Override
            public void onMonitor(String key, long duration) {
                if (PatchProxy.proxy(new Object[]{key, duration}, this, changeQuickRedirect, false, 22143).isSupported) {
                    return;
                }
                // Each callback becomes its own event whose extra holds one entry, for example key
                // "load" with 120 becomes {"load":120}.
                try {
                    JSONObject extra = new JSONObject();
                    extra.put(key, duration);
                    VesselServiceRegistry.getService(IHostMonitorService.class).monitorEvent("flutter_vessel_analysis", null, extra, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The executor is set only when a CPU pool exists. It is set by reflection, so settings of
        // a loader without `setExecutor` are left unchanged.
        if (mThreadPoolGetter != null && mThreadPoolGetter.getCpuThreadPool() != null) {
            Executor ex = mThreadPoolGetter.getCpuThreadPool();

            ReflectUtils.invokeMethod(settings.getClass(),
                                            "setExecutor",
                                            new Class[]{Executor.class},
                                            new Object[]{ex},
                                            new Object[]{settings});
        }

        if (injector != null) {
            injector.inject(settings);
        }
        // Uses the stored application context, so `initVessel` must have run before this posted
        // task executes.
        FlutterLoaderUtils.getFlutterLoader().startInitialization(mContext, settings);
    }


    /**
     * Pre-creates one engine for a dynamic name. A null or empty key falls back to "flutter". It
     * returns early for a null activity or after any earlier warm-up in this process.
     */
    public void warmUpEngineV2(Activity activity, final String flutterViewKey) {
        if (PatchProxy.proxy(new Object[]{activity, flutterViewKey}, this, changeQuickRedirect, false, 22145).isSupported) {
            return;
        }
        if (activity == null || sIsPreCreated) {
            return;
        }
        FlutterLoader flutterLoader = FlutterLoaderUtils.getFlutterLoader();
        // Both waits block the calling thread: first until the Flutter loader is fully
        // initialized, then until bridge registration is done.
        flutterLoader.ensureInitializationComplete(activity, null);
        ensureVesselInitCompleted();
        final String dynamicName;
        String kernelName = null;
        if (!TextUtils.isEmpty(flutterViewKey)) {
            dynamicName = flutterViewKey;
            // A NoClassDefFoundError from the dynamic service is logged and leaves `kernelName`
            // null.
            try {
                kernelName = VesselServiceRegistry.getService(IHostDynamicService.class).getKernelAppPath(dynamicName);
            } catch (NoClassDefFoundError error) {
                Log.d("warmUpEngineV2", error.getMessage());
            }
            // Unlike `warmUpEngine`, an empty kernel path only logs; the engine is still
            // pre-created with a null or empty path.
            if (TextUtils.isEmpty(kernelName)) {
                Log.d("warmUpEngineV2", "dynamicDillPath is null!");
            }
        } else {
            dynamicName = "flutter";
        }
        final String finalKernelName = kernelName;
        try {
            RouteAppPlugin.preCreateFlutterEngine(activity, dynamicName, finalKernelName, new PluginRegisterCallback() {
                @Override
                public void onPluginRegister(PluginRegistry registry) {
                    if (PatchProxy.proxy(new Object[]{registry}, this, changeQuickRedirect, false, 22141).isSupported) {
                        return;
                    }
                    FlutterHelper.callGeneratedPluginRegistrant(registry);
                }

                @Override
                public void onPluginRegister(FlutterEngine flutterEngine, PluginRegistry registry) {
                    if (PatchProxy.proxy(new Object[]{flutterEngine, registry}, this, changeQuickRedirect, false, 22142).isSupported) {
                        return;
                    }
                    FlutterHelper.callGeneratedPluginRegistrant(flutterEngine, registry);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Set even when pre-creation threw above, so a failed warm-up is not retried by either
        // warm-up method.
        sIsPreCreated = true;
    }


    /**
     * Pre-creates a Flutter view of the given type. With a dynamic name it first needs a non-empty
     * kernel path, and without one it uses the two-argument `preCreateFlutterView`. This method
     * does not check the activity for null.
     */
    public void warmUpEngine(Activity activity, final FlutterViewTransHelper.ViewType viewType, String dynamicName) {
        if (PatchProxy.proxy(new Object[]{activity, viewType, dynamicName}, this, changeQuickRedirect, false, 22155).isSupported) {
            return;
        }
        if (sIsPreCreated) {
            return;
        }
        FlutterLoader flutterLoader = FlutterLoaderUtils.getFlutterLoader();
        flutterLoader.ensureInitializationComplete(activity, null);
        ensureVesselInitCompleted();
        if (!TextUtils.isEmpty(dynamicName)) {
            String kernelName = VesselServiceRegistry.getService(IHostDynamicService.class).getKernelAppPath(dynamicName);
            // Returns without setting `sIsPreCreated`, so a later call can try again once a kernel
            // path exists.
            if (TextUtils.isEmpty(kernelName)) {
                return;
            }
            try {
                RouteAppPlugin.preCreateFlutterView(activity, new RouteAppPlugin.IPluginRegistrantCallback() {
                    @Override
                    public void onRegisterPlugins(View view) {
                        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 22139).isSupported) {
                            return;
                        }
                        // Plugins are registered on the registry taken from the created view, not
                        // on an engine passed in.
                        FlutterHelper.callGeneratedPluginRegistrant(FlutterViewTransHelper.getPluginRegistry(view));
                    }
                }, viewType, dynamicName, kernelName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                RouteAppPlugin.preCreateFlutterView(activity, new RouteAppPlugin.IPluginRegistrantCallback() {
                    @Override
                    public void onRegisterPlugins(View view) {
                        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 22140).isSupported) {
                            return;
                        }
                        FlutterHelper.callGeneratedPluginRegistrant(FlutterViewTransHelper.getPluginRegistry(view));
                    }
                }, viewType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Set after either branch, even when `preCreateFlutterView` threw and the error was only
        // printed.
        sIsPreCreated = true;
    }


}
