/*
 * Creates, shares and tears down Flutter engines for pages, keyed by string tokens, in one
 * process-wide instance. Each token's engine is stored with a set of page IDs that use it; when
 * that set empties, a destroy is scheduled on the main-thread handler after a configurable retain
 * time, and a later obtain for the same token cancels it. A separate host engine serves card
 * pages: it is built once, run with a caller-given entrypoint, and either reused or used as the
 * parent that spawns child engines. Registered listeners hear of every engine that gets a plugin
 * registry at creation and of every destroy.
 */
package com.bytedance.flutter.vessel.route.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.flutter.vessel.VesselEnvironment;
import com.bytedance.flutter.vessel.VesselManager;
import com.bytedance.flutter.vessel.bridge.VesselBridgeManager;
import com.bytedance.flutter.vessel.bridge.VesselPluginHolder;
import com.bytedance.flutter.vessel.engine.TrickLifecyclePlugin;
import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.IHostDynamicService;
import com.bytedance.flutter.vessel.host.api.monitor.IHostMonitorService;
import com.bytedance.flutter.vessel.route.AppLifecycleManager;
import com.bytedance.flutter.vessel.route.RouteAppPlugin;
import com.bytedance.flutter.vessel.route.RouteDestroyConfig;
import com.bytedance.flutter.vessel.route.viewbuilder.PluginRegisterCallback;
import com.bytedance.flutter.vessel.utils.FlutterLoaderUtils;
import com.bytedance.flutter.vessel.utils.MessageLooperUtils;
import com.bytedance.flutter.vessel.utils.ReflectUtils;
import com.bytedance.flutter.vessel.utils.ThreadUtil;
import com.bytedance.flutter.vessel.utils.TraceUtils;
import com.bytedance.transbridgefluimpl.spec.flutter.FlutterBridgeImpl;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.FlutterShellArgs;
import io.flutter.embedding.engine.dart.DartExecutor.DartEntrypoint;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewsController;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Single shared instance, reached only through getInstance; its maps are plain HashMaps and its
 * delayed destroy tasks run on the main looper.
 */
public class FlutterEngineManager {
    /**
     * Main-looper handler that carries the delayed destroy messages, each tagged with an object
     * from obtainToken or a fresh object for spawn engines.
     */
    private final Handler mHandler;
    /**
     * Engines by token; createAndRunSpawnEngine also stores its host engine here under its pageId
     * argument, and destroyEngine(String) removes entries.
     */
    private final Map<String, FlutterEngine> mFlutterEngines;
    /**
     * Spawned child engines keyed by the caller's pageID; an entry is dropped when its engine
     * reports onEngineWillDestroy.
     */
    private final Map<String,FlutterEngine> mSpawnFlutterEngines;
    /**
     * One shim plugin registry per engine; doDestroyEngine removes the entry and hands it to
     * listeners.
     */
    private final Map<FlutterEngine, PluginRegistry> mPluginRegistrys;
    /**
     * Page IDs using each token's engine. This class never removes a key, so an emptied set stays
     * present, which hasRelatedPages still counts as having pages and which the delayed destroy
     * task requires before destroying.
     */
    private final Map<String, Set<String>> mTokenToPageMap;
    /**
     * Per-token tag objects handed out by obtainToken.
     */
    private final Map<String, Object> mTokens;
    private final Map<String, FlutterEngine> mEntryPointMap;
    /**
     * Parent engine for card pages, set in createAndRunSpawnEngine and cleared in
     * onCardPageDestroy.
     */
    private FlutterEngine hostEngine;
    /**
     * Notified in registration order on engine creation and destruction.
     */
    private final List<RouteAppPlugin.IFlutterEngineListener> mIFlutterEngineListeners;
    // 引擎创建标志位：shell prepare 提前
    static final int FLAG_ENGINE_PRELOAD = 1;
    // 引擎创建标志位：关闭无障碍功能
    static final int FLAG_ENGINE_DISABLE_ACCESSIBILITY = 1 << 1;
    // 引擎创建标志位：多通道消息队列
    static final int FLAG_ENGINE_MULTI_CHANNEL = 1 << 2;

    /**
     * The nested holder class is initialised on first access, so the instance is built lazily and
     * exactly once under the JVM's class-initialisation rules.
     */
    public static FlutterEngineManager getInstance() {
        return Instance.sInstance;
    }

    private FlutterEngineManager() {
        // Tied to the main looper, so scheduled destroys run on the main thread whichever thread
        // asked for them.
        mHandler = new Handler(Looper.getMainLooper());
        mFlutterEngines = new HashMap<>();
        mSpawnFlutterEngines = new HashMap<>();
        mPluginRegistrys = new HashMap<>();
        mTokenToPageMap = new HashMap<>();
        mTokens = new HashMap<>();
        mEntryPointMap = new HashMap<>();
        mIFlutterEngineListeners = new LinkedList<>();
    }

    /**
     * Compares by identity; with no host engine set, passing null returns true.
     */
    public boolean isHostEngine(FlutterEngine engine){
        return hostEngine == engine;
    }

    public void addFlutterEngineListener(RouteAppPlugin.IFlutterEngineListener listener) {
        mIFlutterEngineListeners.add(listener);
    }

    /**
     * Passes a null token, so the engine stays in mFlutterEngines and listeners receive a null
     * token.
     */
    void destroyEngine(FlutterEngine flutterEngine) {
        doDestroyEngine(flutterEngine, null);
    }

    public FlutterEngine getEngine(String token) {
        return mFlutterEngines.get(token);
    }

    public PluginRegistry getPluginRegistryOfEngine(FlutterEngine flutterEngine) {
        return mPluginRegistrys.get(flutterEngine);
    }

    /**
     * Returns the live set, not a copy, or null for a token that never had pages added.
     */
    public Set<String> getRelatedPages(String token) {
        return mTokenToPageMap.get(token);
    }

    public void removeFlutterEngineListener(RouteAppPlugin.IFlutterEngineListener listener) {
        mIFlutterEngineListeners.remove(listener);
    }

    /**
     * True for any token with a set, even an empty one.
     */
    private boolean hasRelatedPages(String token) {
        return mTokenToPageMap.get(token) != null;
    }

    /**
     * Returns one fixed identity object per token, created on first use and kept for later calls.
     * It tags that token's delayed non-spawn destroy messages, so removeCallbacksAndMessages cancels
     * only those messages. It is never null, and that matters: removeCallbacksAndMessages(null) would
     * clear every pending message on the handler.
     */
    private Object obtainToken(String token) {
        if (mTokens.containsKey(token)) {
            return mTokens.get(token);
        }
        Object object = new Object();
        mTokens.put(token, object);
        return object;
    }

    /**
     * The engine leaves the map before being destroyed, so a second call for the same token finds
     * nothing and does nothing.
     */
    public void destroyEngine(String token) {
        FlutterEngine flutterEngine = mFlutterEngines.remove(token);
        if (flutterEngine != null) {
            doDestroyEngine(flutterEngine, token);
        }
    }

    public boolean hasEngine(String token) {
        return mFlutterEngines.containsKey(token);
    }

    /**
     * True only when a host engine exists, its native side is still attached, and the given
     * Activity is one the lifecycle plugin reports as the engine's Activity.
     */
    boolean hasValidHostEngine(Context context){
        return hostEngine != null && hostEngine.getDartExecutor().getFlutterJNI().isAttached()
                && context instanceof Activity && TrickLifecyclePlugin.activityIsEngineActivity(hostEngine,(Activity) context);
    }

    /**
     * The set is created even for an empty pageId, so addRelatedPages("t", "") leaves "t" mapped
     * to an empty set, which later lets a destroy task for "t" proceed.
     */
    private void addRelatedPages(String token, String pageId) {
        Set<String> pages = mTokenToPageMap.get(token);
        if (pages == null) {
            pages = new HashSet<>();
            mTokenToPageMap.put(token, pages);
        }
        if (!TextUtils.isEmpty(pageId)) {
            pages.add(pageId);
        }
    }

    /**
     * Order: the native engine is destroyed first, then its registry is dropped from the map and
     * from app lifecycle listening, then every listener is told, with a registry that is null if
     * none was stored.
     */
    private void doDestroyEngine(FlutterEngine flutterEngine, String token) {
        if (flutterEngine == null) {
            return;
        }
        flutterEngine.destroy();
        PluginRegistry pluginRegistry = mPluginRegistrys.remove(flutterEngine);
        AppLifecycleManager.removeAppLifecycleListener(pluginRegistry);
        for (RouteAppPlugin.IFlutterEngineListener listener : mIFlutterEngineListeners) {
            listener.onFlutterEngineDestroyed(token, flutterEngine, pluginRegistry);
        }
    }

    /**
     * Schedules a destroy only when this removal empties the set and the token still has an
     * engine. Example: pages {a, b}; destroying a leaves {b}, so nothing happens; destroying b
     * leaves {}, so a delayed non-spawn destroy is queued.
     */
    void onPageDestroyed(String token, String pageId) {
        FlutterEngine flutterEngine = mFlutterEngines.get(token);
        Set<String> pageIdSet = mTokenToPageMap.get(token);

        if (pageIdSet != null) {
            pageIdSet.remove(pageId);
        }

        if (pageIdSet != null && pageIdSet.isEmpty() && flutterEngine != null) {
            doDelayDestroyEngine(flutterEngine, token, false);
        }
    }

    /**
     * For the host engine, the page leaves the set under spawnEngineID, a non-spawn destroy is
     * queued for that key, and hostEngine is cleared at once, so the next createAndRunSpawnEngine
     * call builds a fresh host. Any other engine gets a spawn destroy, which runs after the retain
     * time with no page check.
     */
    void onCardPageDestroy(FlutterEngine engine, String spawnEngineID, String pageId) {
        if (isHostEngine(engine)) {
            Set<String> pageIdSet = mTokenToPageMap.get(spawnEngineID);
            if (pageIdSet != null) {
                pageIdSet.remove(pageId);
            }
            if (engine != null) {
                doDelayDestroyEngine(engine, spawnEngineID, false);
            }
            hostEngine = null;
        } else {
            if (engine != null) {
                doDelayDestroyEngine(engine, spawnEngineID, true);
            }
        }
    }

    /**
     * Runs the named function from the named Dart library in the app bundle path the loader
     * reports.
     */
    void runEntrypoint(FlutterEngine engine,String libraryName,String entrypoint) {
        FlutterLoader flutterLoader = FlutterLoaderUtils.getFlutterLoader();
        DartEntrypoint dartEntrypoint = new DartEntrypoint(flutterLoader.findAppBundlePath(), entrypoint,libraryName);
        engine.getDartExecutor().executeDartEntrypoint(dartEntrypoint);
    }

    /**
     * Swaps the ID only if the old one is present; otherwise the set is left unchanged.
     */
    public void updateRelatedPageId(String token, String oldPageId, String newPageId){
        Set<String> pageIdSet = mTokenToPageMap.get(token);
        if (pageIdSet != null && pageIdSet.contains(oldPageId)){
            pageIdSet.remove(oldPageId);
            pageIdSet.add(newPageId);
        }
    }

    /**
     * Takes the retain time from the provider's config for this token, falling back to the default
     * spawn or non-spawn config when there is no provider or it returns null.
     */
    private void doDelayDestroyEngine(FlutterEngine flutterEngine, String token, boolean isSpawnEngine) {
        RouteDestroyConfig destroyConfig = null;
        RouteAppPlugin.IDestroyConfigProvider provider = RouteAppPlugin.getDestroyConfigProvider();
        if (provider != null) {
            destroyConfig = provider.getDestroyConfig(token);
        }
        if (destroyConfig == null) {
            if (isSpawnEngine) {
                destroyConfig = RouteDestroyConfig.DEFAULT_SPAWN_CONFIG;
            } else {
                destroyConfig = RouteDestroyConfig.DEFAULT_CONFIG;
            }
        }
        long delay = destroyConfig.getRetainTimeMillis();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A spawn engine is destroyed directly, without touching mFlutterEngines.
                if (isSpawnEngine) {
                    doDestroyEngine(flutterEngine, token);
                } else {
                    // Rechecks at run time: if a page was added to the token while the task
                    // waited, the set is not empty and the engine survives.
                    Set<String> pageIdSet = mTokenToPageMap.get(token);
                    if (pageIdSet != null && pageIdSet.isEmpty()) {
                        destroyEngine(token);
                    }
                }
            }
        };
        // A negative retain time means the engine is never destroyed from here. Zero destroys
        // synchronously. For a non-spawn engine, a positive delay first cancels any destroy still
        // pending for this token, so only the latest request counts. Each spawn engine's destroy
        // is tagged on its own, so it is never cancelled by another request.
        if (delay >= 0) {
            if (delay == 0) {
                runnable.run();
            } else {
                Object object = isSpawnEngine ? new Object() : obtainToken(token);
                mHandler.removeCallbacksAndMessages(object);
                // Message.obtain with a Runnable makes the handler run it as the message callback;
                // setting obj to the tag is what lets removeCallbacksAndMessages(tag) find and
                // cancel this message.
                Message message = Message.obtain(mHandler, runnable);
                message.obj = object;
                mHandler.sendMessageDelayed(message, delay);
            }
        }
    }

    /**
     * Same as the five-argument form with skipRunDart false.
     */
    public FlutterEngine createFlutterEngine(Context context, String token, String pageId,
                                             final PluginRegisterCallback providerCallback) {
        return createFlutterEngine(context, token, pageId, providerCallback, false);
    }

    /**
     * Same as the six-argument form with skipRunDart false.
     */
    public FlutterEngine obtainFlutterEngine(final Context context,
                                             final String token,
                                             final String pageId,
                                             String bundlePath,
                                             final PluginRegisterCallback providerCallback) {
        return obtainFlutterEngine(context, token, pageId, bundlePath, providerCallback, false);
    }

    /**
     * The pageId argument reaches the private creator as its entrypoint parameter, and skipRunDart
     * as its precreate flag; isHostEngine is false.
     */
    public FlutterEngine createFlutterEngine(final Context context,
                                             final String token,
                                             final String pageId,
                                             final PluginRegisterCallback providerCallback,
                                             boolean skipRunDart){
        return createFlutterEngine(context,token,pageId,providerCallback,skipRunDart,false);
    }

    /**
     * Reuses the token's engine or creates one, then records the page and cancels any pending
     * non-spawn destroy for the token. That cancel is what keeps an engine whose pages had all
     * closed from being destroyed under the new page.
     */
    public FlutterEngine obtainFlutterEngine( final Context context,
                                              final String token,
                                              final String pageId,
                                              String bundlePath,
                                              final PluginRegisterCallback providerCallback,
                                              boolean skipRunDart){
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("viewToken can not be null");
        }
        FlutterEngine flutterEngine = mFlutterEngines.get(token);
        if (flutterEngine == null) {
            long start = System.currentTimeMillis();
            // The bundlePath goes in the page ID slot, so it ends up as the creator's entrypoint
            // value.
            flutterEngine = createFlutterEngine(context, token, bundlePath, providerCallback,skipRunDart);
            if (!StringUtils.isEmpty(bundlePath)){
                // Reported load type: 1 for skipRunDart, 2 otherwise; the measured time includes
                // engine creation and plugin registration.
                int type = skipRunDart ? 1 : 2;
                JSONObject kernelInfo = VesselServiceRegistry.getService(IHostDynamicService.class).getKernelAppInfo(token);
                if (kernelInfo != null) {
                    int version = kernelInfo.optInt("pluginVersion");
                    VesselServiceRegistry.getService(IHostMonitorService.class).dynamicPackageLoadMonitor(
                            token,
                            version,
                            System.currentTimeMillis() - start,
                            start,
                            type
                    );
                }
            }
        } else {
            // A reused engine that is not yet running Dart, such as one whose start was deferred
            // during precreation, starts the default entrypoint here.
            if (flutterEngine.getDartExecutor() != null && !flutterEngine.getDartExecutor().isExecutingDart()) {
                TraceUtils.traceBegin("execute_dart_entry_direct");
                flutterEngine.getDartExecutor().executeDartEntrypoint(DartEntrypoint.createDefault());
                TraceUtils.traceEnd("execute_dart_entry_direct");
                TraceUtils.flushTrace();
            }
        }
        addRelatedPages(token, pageId);
        mHandler.removeCallbacksAndMessages(obtainToken(token));
        return flutterEngine;
    }

    /**
     * Builds the engine, registers it under a non-empty token, sets up plugins for non-host
     * engines, then decides whether to start Dart now, later or not at all. Host engines get no
     * registry here and so produce no created event for listeners.
     */
    private FlutterEngine createFlutterEngine(final Context context,
                                              final String token,
                                              String entrypoint,
                                              final PluginRegisterCallback providerCallback,
                                              boolean precreate,
                                              boolean isHostEngine){
        FlutterJNI flutterJNI = new FlutterJNI();
        FlutterLoaderUtils.getFlutterLoader();

        final boolean isActivity = context instanceof Activity;
        // 处理 shell args 兼容
        String[] flutterShellArgs = null;
        // Shell arguments are read only from an Activity's intent; any other context passes null.
        if (isActivity) {
            Intent intent = ((Activity) context).getIntent();
            if (intent != null) {
                FlutterShellArgs shellArgs = FlutterShellArgs.fromIntent(intent);
                flutterShellArgs = shellArgs.toArray();
            }
        }
        FlutterEngine flutterEngine = null;
        TraceUtils.traceBegin("really_engine_create");
        if (VesselEnvironment.isOneOneTwoVersion){
            // Flags combine by OR; for example, preload plus multi-channel gives 1 | 4 = 5.
            int engineInnerProperties = 0;
            try {
                if (VesselEnvironment.enableShellInitOpt) {
                    // 使能shell prepare提前
                    engineInnerProperties |= FLAG_ENGINE_PRELOAD;
                }
                if (VesselEnvironment.disableAccessibility) {
                    // 关闭无障碍功能
                    engineInnerProperties |= FLAG_ENGINE_DISABLE_ACCESSIBILITY;
                }
                if (VesselEnvironment.enableMultiChannel) {
                    // 多通道引擎消息队列
                    engineInnerProperties |= FLAG_ENGINE_MULTI_CHANNEL;
                }
                // The six-argument constructor is looked up reflectively; if that lookup or the
                // call throws, the three-argument constructor is used, which carries neither the
                // shell arguments nor the flags.
                Constructor<?> constructor = FlutterEngine.class.getConstructor(
                        new Class[] {Context.class, FlutterLoader.class, FlutterJNI.class,String[].class,boolean.class,int.class});
                flutterEngine =(FlutterEngine) constructor.newInstance(context.getApplicationContext(),FlutterLoaderUtils.getFlutterLoader(), flutterJNI, flutterShellArgs, true, engineInnerProperties);
            }catch (Exception e){
                flutterEngine =  new FlutterEngine(context.getApplicationContext(), FlutterLoaderUtils.getFlutterLoader(), flutterJNI);
            }
        }else{
            try{
                // If this constructor throws, the plain three-argument constructor is used
                // instead.
                flutterEngine = new FlutterEngine(context.getApplicationContext(), FlutterLoaderUtils.getFlutterLoader(), flutterJNI,new PlatformViewsController(),null,false,false);
            }catch (Exception e){
                flutterEngine =  new FlutterEngine(context.getApplicationContext(), FlutterLoaderUtils.getFlutterLoader(), flutterJNI);
            }

        }
        TraceUtils.traceEnd("really_engine_create");
        // An engine created with an empty token is not stored, so token lookups, including the
        // deferred Dart start below, never find it.
        if (!TextUtils.isEmpty(token)) {
            mFlutterEngines.put(token, flutterEngine);
        }

        // Milliseconds times 1000, so the start value passed to the native trace is on a
        // microsecond scale.
        long start = System.currentTimeMillis() * 1000L;
        ShimPluginRegistry shimPluginRegistry = null;
        // Host engines skip this; createAndRunSpawnEngine registers their registry later when not
        // headless.
        if (!isHostEngine) {
            TraceUtils.traceBegin("plugin_registry");
            shimPluginRegistry = new ShimPluginRegistry(flutterEngine);
            mPluginRegistrys.put(flutterEngine, shimPluginRegistry);
            if (providerCallback != null) {
                providerCallback.onPluginRegister(shimPluginRegistry);
                // Both callback forms are called, first with the registry alone, then with the
                // engine too.
                providerCallback.onPluginRegister(flutterEngine, shimPluginRegistry);
                // 使用VesselBridgeManager统一管理Plugin双向通信PluginAPI的生命管理
                VesselPluginHolder vesselPluginHolder = VesselBridgeManager.getVesselPluginHolder(shimPluginRegistry);
                if (vesselPluginHolder != null) {
                    FlutterBridgeImpl flutterBridge = vesselPluginHolder.getFlutterBridge();
                    // With an Activity, the bridge is bound to that Activity and its content view;
                    // otherwise it is bound globally.
                    if (flutterBridge != null && isActivity) {
                        Activity activity = (Activity) context;
                        flutterBridge.delegate(activity, activity.findViewById(android.R.id.content));
                    } else if (flutterBridge != null) {
                        flutterBridge.delegateGlobal();
                    }
                } else {
                    Log.d("FlutterEngineManager", "create engine without VesselPluginHolder exist.");
                }
            }
            TraceUtils.traceEnd("plugin_registry");
        }
        FlutterJNI.nativeTraceEngineInitApmStartAndEnd("plugin_registry", start);
        // add plugin by host
        flutterEngine.getPlugins().add(new TrickLifecyclePlugin());
        // Passes the entrypoint value to native code through the one-argument updateNative, looked
        // up reflectively.
        if (!TextUtils.isEmpty(token)) {
            ReflectUtils.invokeMethod(FlutterJNI.class, "updateNative", new Class[]{String.class},
                    new Object[]{entrypoint}, new Object[]{flutterJNI});
        }

        boolean runDart = false;
        // During precreation, a main looper whose pending messages reach more than 100 ms ahead
        // defers the Dart start by that delay, capped at 5000 ms. Example: 300 ms waits 300; 7000
        // ms waits 5000. A backlog of 100 ms or less starts Dart now.
        if (precreate && VesselEnvironment.enableDelayPreCreateEngine ) {
            long delay = MessageLooperUtils.getPendingMessagesDelay(SystemClock.uptimeMillis());
            if (delay > 100) {
                ThreadUtil.sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Looks the engine up again when the task runs, so an engine destroyed and
                        // removed meanwhile is skipped, as is one already running Dart.
                        FlutterEngine flutterEngine = mFlutterEngines.get(token);
                        if (flutterEngine != null && flutterEngine.getDartExecutor() != null && !flutterEngine.getDartExecutor().isExecutingDart()) {
                            TraceUtils.traceBegin("execute_dart_entry_delay");
                            flutterEngine.getDartExecutor().executeDartEntrypoint(DartEntrypoint.createDefault());
                            TraceUtils.traceEnd("execute_dart_entry_delay");
                            TraceUtils.flushTrace();
                        }
                    }
                }, Math.min(delay, 5000));
            } else {
                if (!TextUtils.isEmpty(token)) {
                    String bytecodeArgs = VesselManager.getInstance().getByteCodeWarmUpPkgListStr(token);
                    // The two-argument updateNative is used only when the token has a non-empty
                    // warm-up package list and that method exists.
                    boolean before10200Platform = !TextUtils.isEmpty(bytecodeArgs)
                            && ReflectUtils.getMethod(FlutterJNI.class, "updateNative", new Class[]{
                            String.class, String.class}) != null;
                    if (before10200Platform) {
                        ReflectUtils.invokeMethod(FlutterJNI.class, "updateNative", new Class[]{
                                        String.class, String.class},
                                new Object[]{entrypoint, bytecodeArgs}, new Object[]{flutterJNI});
                    }
                }
                runDart = true;
            }
        } else {
            runDart = true;
        }

        // A host engine never starts the default entrypoint here; its caller runs a specific
        // entrypoint right after creation.
        if (runDart && !isHostEngine) {
            TraceUtils.traceBegin("execute_dart_entry");
            flutterEngine.getDartExecutor().executeDartEntrypoint(DartEntrypoint.createDefault());
            TraceUtils.traceEnd("execute_dart_entry");
            TraceUtils.flushTrace();
        }

        // Only engines that got a registry above, meaning non-host ones, are reported to
        // listeners.
        for (RouteAppPlugin.IFlutterEngineListener listener : mIFlutterEngineListeners) {
            if (shimPluginRegistry != null) {
                listener.onFlutterEngineCreated(token, flutterEngine, shimPluginRegistry);
            }
        }
        return flutterEngine;
    }

    /**
     * Same as the full form with no shell arguments for a spawned engine.
     */
    public FlutterEngine createAndRunSpawnEngine(Context context, String termToken,String pageId, String libraryName, PluginRegisterCallback callback, boolean headless, String entrypoint, String pageID){
        return createAndRunSpawnEngine(context, termToken, pageId, libraryName, callback, headless, entrypoint, null,pageID);
    }

    /**
     * Reorders the arguments: token becomes the engine key (pageId), pageId becomes the page
     * recorded (pageID), and termToken stays the library name.
     */
    public FlutterEngine obtainSpawnEngine(Context context, String token, String pageId, String libraryName, PluginRegisterCallback callback, boolean headless, String termToken, String entrypoint){
        return createAndRunSpawnEngine(context, termToken, token, libraryName, callback, headless, entrypoint, pageId);
    }

    /**
     * Returns the host engine or a child spawned from it. A new host is built when none is valid
     * for this context; otherwise a key that already has a page set gets a spawned child, and a
     * key without one reuses the host and records the page. Non-headless calls then attach a
     * plugin registry and a destroy listener.
     */
    public FlutterEngine createAndRunSpawnEngine(Context context,
                                                 String termToken,
                                                 String pageId,
                                                 String libraryName,
                                                 PluginRegisterCallback callback,
                                                 boolean headless,
                                                 String entrypoint,
                                                 String[] shellArgs,
                                                 String pageID) {

        FlutterEngine flutterEngine;
        // hasValidHostEngine answers false for a context that is not an Activity, as for an
        // activity the host engine is not attached to. The host engine is registered in
        // mFlutterEngines under pageId, and termToken is run as the library name.
        if (!hasValidHostEngine(context)) {
            // With no host and an emptied page set under this key, the old engine is destroyed
            // now, after cancelling its pending destroy so that message cannot act on the engine
            // created next.
            Set<String> oldPages = mTokenToPageMap.get(pageId);
            if (hostEngine == null && oldPages != null && oldPages.isEmpty()) {
                mHandler.removeCallbacksAndMessages(obtainToken(pageId));
                destroyEngine(pageId);
            }
            // Created as a precreated host engine with libraryName as its entrypoint value; if a
            // deferred default start is queued, it later finds Dart already running from
            // runEntrypoint and does nothing.
            flutterEngine = createFlutterEngine(context,pageId,libraryName ,callback,true,true);
            hostEngine = flutterEngine;
            runEntrypoint(flutterEngine,termToken,entrypoint);
            // A headless call creates no page set, so the next call with this key reuses the host
            // instead of spawning.
            if(!headless){
                addRelatedPages(pageId, pageID);
            }
        } else {
            // 已有关联页面时派生新引擎，否则复用 hostEngine
            if(hasRelatedPages(pageId)){
                FlutterLoader flutterLoader = FlutterInjector.instance().flutterLoader();
                DartEntrypoint dartEntrypoint = new DartEntrypoint(flutterLoader.findAppBundlePath(), entrypoint, termToken);
                // The child is kept only in mSpawnFlutterEngines, not in mFlutterEngines, so token
                // lookups do not return it.
                flutterEngine = hostEngine.spawn(context, dartEntrypoint, flutterLoader, shellArgs, false);
                mSpawnFlutterEngines.put(pageID,flutterEngine);
            }else{
                addRelatedPages(pageId, pageID);
                flutterEngine = hostEngine;
            }

        }
        if(!headless){
            // Replaces any earlier registry stored for the same engine, as when the host engine is
            // reused.
            ShimPluginRegistry shimPluginRegistry = new ShimPluginRegistry(flutterEngine);
            mPluginRegistrys.put(flutterEngine, shimPluginRegistry);
            if (callback != null) {
                // Only the two-argument callback form is called here.
                callback.onPluginRegister(flutterEngine, shimPluginRegistry);
                VesselPluginHolder vesselPluginHolder = VesselBridgeManager.getVesselPluginHolder(shimPluginRegistry);
                if (vesselPluginHolder != null) {
                    FlutterBridgeImpl flutterBridge = vesselPluginHolder.getFlutterBridge();
                    if (flutterBridge != null && context instanceof Activity) {
                        Activity activity = (Activity) context;
                        flutterBridge.delegate(activity, activity.findViewById(android.R.id.content));
                    } else if (flutterBridge != null) {
                        flutterBridge.delegateGlobal();
                    }
                } else {
                    Log.d("FlutterEngineManager", "create engine without VesselPluginHolder exist.");
                }
            }
            flutterEngine.addEngineLifecycleListener(new FlutterEngine.EngineLifecycleListener() {
                @Override
                public void onPreEngineRestart() {

                }

                @Override
                public void onEngineWillDestroy() {
                    // Drops this call's spawn entry by pageID once the engine is about to be
                    // destroyed.
                    if(mSpawnFlutterEngines.size()!=0 && mSpawnFlutterEngines.get(pageID)!=null){
                        mSpawnFlutterEngines.remove(pageID);
                    }
                    Log.e("FlutterEngine" , "Engine:"+flutterEngine+"WillDestroy");
                }
            });
        }
        return flutterEngine;
    }

    /**
     * Holder class whose static field is set when the class is first loaded through getInstance.
     */
    private static class Instance {
        private static FlutterEngineManager sInstance = new FlutterEngineManager();
    }
}
