/*
 * Connects native Android pages with the Dart side over the "tt_route_app" method channel. Native
 * code sends page opens, navigation, pops, lifecycle and native stack changes to Dart, and
 * onMethodCall answers the calls Dart sends back. An instance is made only through registerWith,
 * which binds it to a registrar and that channel. Per-route callbacks are held weakly in a map
 * keyed by route name and are looked up when Dart reports a ready channel, a pop, a cover-view
 * hide or a route rename. Static members keep process-wide settings and forward view and engine
 * pre-creation to FlutterViewManager and FlutterEngineManager, optionally deferred on
 * ThreadUtil.sHandler. Most methods first pass their arguments to PatchProxy.proxy and return
 * early (with the proxy's result where a value is needed) when it reports isSupported.
 */
package com.bytedance.flutter.vessel.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.bytedance.flutter.vessel.VesselEnvironment;
import com.bytedance.flutter.vessel.bridge.VesselBridgeManager;
import com.bytedance.flutter.vessel.bridge.VesselPluginHolder;
import com.bytedance.flutter.vessel.monitor.detail.PageLaunchMonitor;
import com.bytedance.flutter.vessel.route.v2.FlutterEngineManager;
import com.bytedance.flutter.vessel.route.viewbuilder.PluginRegisterCallback;
import com.bytedance.flutter.vessel.utils.CpuBoostUtils;
import com.bytedance.flutter.vessel.utils.MessageLooperUtils;
import com.bytedance.flutter.vessel.utils.ThreadUtil;
import com.bytedance.flutter.vessel.utils.log.VesselLog;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 页面业务层，提供开启页面的逻辑
 */
public class RouteAppPlugin implements MethodChannel.MethodCallHandler {
    private static final String TAG = "RouteAppPlugin";
    private static final String METHOD_CHANNEL_NAME = "tt_route_app";
    /**
     * Threshold in milliseconds for deferring pre-creation: a measured delay of 250 defers the
     * work, while 100 or less runs it at once.
     */
    public static final int MIN_TIMEOUT = 100;
    /**
     * Retry limit for tryWaitActvityHandleNativeRoute: with 10 ms between tries, the host activity
     * is checked six times (tryTimes 0 to 5) over at least 50 ms before an error is returned.
     */
    private static final int TRY_WAIT_ACTIVITY_MAX_TIMES = 5;
    /**
     * Passed to each PatchProxy.proxy call in this class, together with the method's arguments and
     * a numeric id.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created lazily by getExecutor as a single-thread executor unless setExecutor supplied one
     * first.
     */
    private static Executor sExecutor;
    /**
     * Set by init or setNativeRouteHandler; while it is null, openNativeRoute calls from Dart are
     * answered with error code "1".
     */
    private static INativeRouteHandler sNativeRouteHandler;
    private static boolean sIsUseSystemScreenshot;
    /**
     * Stored and returned as is; null until setDestroyConfigProvider is called.
     */
    private static IDestroyConfigProvider sDestroyConfigProvider;

    /**
     * Source of the host activity for status-bar changes and native routes; that activity can be
     * null, which is why native routes are retried.
     */
    private PluginRegistry.Registrar mRegistrar;
    private MethodChannel mMethodChannel;
    /**
     * Becomes true on the first onRouteChannelReady from Dart and stays true until destroy; a
     * ready call while it is already true is treated as a hot restart.
     */
    private boolean mIsRouteChannelReady;

    /**
     * Listeners told of every historyChanged call, whatever the stack; duplicates are kept, so a
     * listener added twice is called twice.
     */
    private final List<IRouteHistoryListener> mRouteHistoryListeners = new LinkedList<>();
    /**
     * Per-stack listeners keyed by stack id; a key is dropped when its last listener is removed,
     * so an absent key means no listeners.
     */
    private final Map<String, List<IRouteHistoryListener>> mStackRouteHistoryListeners = new HashMap<>();

    /**
     * Route callbacks held weakly, so registering does not keep a page alive; a cleared reference
     * is skipped when notifying but stays in the map until that route is popped.
     */
    private final Map<String, WeakReference<IRouteCallback>> mRouteClients = new HashMap<>();

    /**
     * Receives the Dart route stack as a list of Route, in the order Dart sent the entries.
     */
    public interface IRouteHistoryListener {
        void onRouteHistoryChanged(List<Route> routeList);
    }

    public interface IFlutterViewListener {
        void onFlutterViewCreated(String route, View view);
        void onFlutterViewDestroyed(String route, View view);
    }

    public interface IFlutterEngineListener {
        void onFlutterEngineCreated(String route, FlutterEngine engine, PluginRegistry registry);
        void onFlutterEngineDestroyed(String route, FlutterEngine engine, PluginRegistry registry);
    }

    /**
     * Per-page hooks called from onMethodCall; finishPage gets the params Dart sent with
     * popFlutterView, which may be null.
     */
    public interface IRouteCallback {
        void finishPage(Map<String, Object> params);

        void hideCoverView();

        void onRouteChannelReady();

        void onHotRestart();
    }

    /**
     * Implement this when a page must learn of a replaceContainerRouteName rename; plain
     * IRouteCallback instances are moved to the new key without being told.
     */
    public interface IRouteCallback2 extends IRouteCallback {
        void updateUniqueRouteName(String newUniqueRouteName);
    }

    public interface IPluginRegistrantCallback {
        void onRegisterPlugins(View view);
    }

    /**
     * Same effect as setNativeRouteHandler; a later call to either one replaces the handler.
     */
    public static void init(INativeRouteHandler nativeRouteHandler) {
        sNativeRouteHandler = nativeRouteHandler;
    }

    public static void addFlutterViewListener(IFlutterViewListener listener) {
        if (PatchProxy.proxy(new Object[]{ listener }, null, changeQuickRedirect, true, 23200).isSupported) {
            return;
        }
        FlutterViewManager.instance().addFlutterViewListener(listener);
    }

    public static void removeFlutterViewListener(IFlutterViewListener listener) {
        if (PatchProxy.proxy(new Object[]{ listener }, null, changeQuickRedirect, true, 23203).isSupported) {
            return;
        }
        FlutterViewManager.instance().removeFlutterViewListener(listener);
    }

    /**
     * Overloads chosen by parameter type: engine listeners go to FlutterEngineManager, while the
     * view listeners above go to FlutterViewManager.
     */
    public static void addFlutterViewListener(IFlutterEngineListener listener) {
        if (PatchProxy.proxy(new Object[]{ listener }, null, changeQuickRedirect, true, 23188).isSupported) {
            return;
        }
        FlutterEngineManager.getInstance().addFlutterEngineListener(listener);
    }

    public static void removeFlutterViewListener(IFlutterEngineListener listener) {
        if (PatchProxy.proxy(new Object[]{ listener }, null, changeQuickRedirect, true, 23182).isSupported) {
            return;
        }
        FlutterEngineManager.getInstance().removeFlutterEngineListener(listener);
    }

    /**
     * 注册Flutter View创建的预处理的消息
     * @param activity 当前的上下文
     * @param pluginRegistrantCallback 插件注册的回调
     * @param viewType view类型
     */
    public static void preCreateFlutterView(final Activity activity,
            final IPluginRegistrantCallback pluginRegistrantCallback,
            final FlutterViewTransHelper.ViewType viewType) {
        if (PatchProxy.proxy(new Object[]{ activity, pluginRegistrantCallback, viewType }, null, changeQuickRedirect, true, 23180).isSupported) {
            return;
        }
        // Delegates with an empty token and a null dill path, so the full overload decides whether
        // to defer.
        preCreateFlutterView(activity, pluginRegistrantCallback, viewType, "", null);
    }

    /**
     * 注册Flutter View创建的预处理的消息
     * @param activity 当前的上下文
     * @param pluginRegistrantCallback 插件注册的回调
     * @param viewType view类型
     * @param dynamicChannelToken 动态Channel的Token
     * @param packageDillPath package_dill path
     */
    public static void preCreateFlutterView(final Activity activity,
            final IPluginRegistrantCallback pluginRegistrantCallback,
            final FlutterViewTransHelper.ViewType viewType, final String dynamicChannelToken,
            final String packageDillPath) {
        if (PatchProxy.proxy(new Object[]{ activity, pluginRegistrantCallback, viewType, dynamicChannelToken, packageDillPath }, null, changeQuickRedirect, true, 23183).isSupported) {
            return;
        }
        // When deferred pre-creation is on, asks MessageLooperUtils for a delay at the current
        // uptime; for example 250 posts the creation to run 250 ms later and returns, while 80
        // falls through and creates now.
        if (VesselEnvironment.enableDelayPreCreateEngine) {
            long minDeltaTime = MessageLooperUtils.getPendingMessagesDelay(SystemClock.uptimeMillis());
            if (minDeltaTime > MIN_TIMEOUT) {
                ThreadUtil.sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23175).isSupported) {
                            return;
                        }
                        // The anonymous Runnable captures the final arguments, so the deferred
                        // call uses exactly what the caller passed and holds the activity strongly
                        // until it runs.
                        FlutterViewManager.instance().preCreateFlutterView(activity,
                                pluginRegistrantCallback, viewType, dynamicChannelToken, packageDillPath);
                    }
                }, minDeltaTime);
                return;
            }
        }
        FlutterViewManager.instance().preCreateFlutterView(activity,
                pluginRegistrantCallback, viewType, dynamicChannelToken, packageDillPath);
    }

    /**
     * 预处理FlutterEngine的创建
     * @param context 上下文：推荐使用{@link Activity}或者{@Application}
     * @param dynamicChannelToken 动态Channel的Token
     * @param packageDillPath package dill的path
     * @param callback 注册插件的回调
     */
    public static void preCreateFlutterEngine(final Context context,
            final String dynamicChannelToken, final String packageDillPath,
            final PluginRegisterCallback callback) {
        if (PatchProxy.proxy(new Object[]{ context, dynamicChannelToken, packageDillPath, callback }, null, changeQuickRedirect, true, 23184).isSupported) {
            return;
        }
        // Same deferral rule as preCreateFlutterView; on either path CpuBoostUtils.tryBoost runs
        // right before the engine is obtained.
        if (VesselEnvironment.enableDelayPreCreateEngine) {
            long minDeltaTime = MessageLooperUtils.getPendingMessagesDelay(SystemClock.uptimeMillis());
            if (minDeltaTime > MIN_TIMEOUT) {
                ThreadUtil.sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23176).isSupported) {
                            return;
                        }
                        CpuBoostUtils.tryBoost();
                        FlutterEngineManager.getInstance().obtainFlutterEngine(context,
                                dynamicChannelToken, null, packageDillPath, callback, true);
                    }
                }, minDeltaTime);
                return;
            }
        }
        CpuBoostUtils.tryBoost();
        FlutterEngineManager.getInstance().obtainFlutterEngine(context,
                dynamicChannelToken, null, packageDillPath, callback, true);
    }

    /**
     * 预处理SpawnFlutterEngine的创建
     * @param context 上下文：推荐使用{@link Activity}或者{@Application}
     * @param dynamicChannelToken 动态Channel的Token
     * @param packageDillPath package dill的path
     * @param callback 注册插件的回调
     */
    public static void preCreateSpawnFlutterEngine(final Context context,
            final String dynamicChannelToken, final String packageDillPath,
            final PluginRegisterCallback callback) {
        if (PatchProxy.proxy(new Object[]{ context, dynamicChannelToken, packageDillPath, callback }, null, changeQuickRedirect, true, 23186).isSupported) {
            return;
        }
        // Same deferral and boost order as preCreateFlutterEngine, but the engine comes from
        // obtainSpawnEngine.
        if (VesselEnvironment.enableDelayPreCreateEngine) {
            long minDeltaTime = MessageLooperUtils.getPendingMessagesDelay(SystemClock.uptimeMillis());
            if (minDeltaTime > MIN_TIMEOUT) {
                ThreadUtil.sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23177).isSupported) {
                            return;
                        }
                        CpuBoostUtils.tryBoost();
                        FlutterEngineManager.getInstance().obtainSpawnEngine(context, dynamicChannelToken, null,
                                packageDillPath, callback, true, null, null);
                    }
                }, minDeltaTime);
                return;
            }
        }
        CpuBoostUtils.tryBoost();
        FlutterEngineManager.getInstance().obtainSpawnEngine(context, dynamicChannelToken, null,
                packageDillPath, callback, true, null, null);
    }

    /**
     * 将页面信息写入Intent的extras
     * @param intent 目标Intent
     * @param routeName 路由名
     * @param params 页面参数
     * @param dynamicChannelToken 动态Channel的Token
     * @param packageDillPath package dill的path
     */
    public static void applyExtrasToIntent(Intent intent, String routeName,
            HashMap params, String dynamicChannelToken, String packageDillPath) {
        // Writes only the values that are present: empty or null strings and a null map are
        // skipped, so a reader sees the extra as missing rather than empty. The keys used are
        // route, params, viewToken and package_dill_path.
        if (!TextUtils.isEmpty(routeName)) {
            intent.putExtra("route", routeName);
        }
        if (params != null) {
            intent.putExtra("params", params);
        }
        if (!TextUtils.isEmpty(dynamicChannelToken)) {
            intent.putExtra("viewToken", dynamicChannelToken);
        }
        if (!TextUtils.isEmpty(packageDillPath)) {
            intent.putExtra("package_dill_path", packageDillPath);
        }
    }

    /**
     * 设置原生路由的处理者
     */
    public static void setNativeRouteHandler(INativeRouteHandler handler) {
        sNativeRouteHandler = handler;
    }

    /**
     * 获取销毁的回调
     */
    public static IDestroyConfigProvider getDestroyConfigProvider() {
        return sDestroyConfigProvider;
    }

    /**
     * 设置Destroy的配置回调
     * @param provider 销毁配置
     */
    public static void setDestroyConfigProvider(IDestroyConfigProvider provider) {
        sDestroyConfigProvider = provider;
    }

    /**
     * 为{@link CoverCacheManager}设置缓存的最大数目
     * @param count 缓存数目
     */
    public static void setCacheImageCount(int count) {
        // Writes CoverCacheManager.sCacheLimit directly with no range check, so zero or negative
        // counts pass through unchanged.
        CoverCacheManager.sCacheLimit = count;
    }

    /**
     * 设置线程池
     * @param executor：需要传入一个线程池
     */
    public static void setExecutor(Executor executor) {
        sExecutor = executor;
    }

    /**
     * 设置是否使用系统截图，默认是false
     * @param is 是否使用系统截图
     */
    public static void setIsUseSystemScreenshot(boolean is) {
        sIsUseSystemScreenshot = is;
    }

    /**
     * 获取是否使用系统截图
     */
    static boolean isUseSystemScreenshot() {
        return sIsUseSystemScreenshot;
    }

    /**
     * 获取当前RouteChannel是否准备完毕，调用了onRouteChannelReady方法
     */
    public boolean isRouteChannelReady() {
        return mIsRouteChannelReady;
    }

    /**
     * 获取线程池
     */
    public static Executor getExecutor() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23198);
        if (proxyResult.isSupported) {
            return (Executor) proxyResult.result;
        }
        // Only a call made while no executor is set creates one; later calls return that same
        // instance until setExecutor replaces it.
        if (sExecutor == null) {
            sExecutor = Executors.newSingleThreadExecutor();
        }
        return sExecutor;
    }

    /**
     * 通过RouteAppPlugin获取一个FlutterView
     * @param route 页面路由
     */
    public static View getFlutterView(String route) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ route }, null, changeQuickRedirect, true, 23197);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        return FlutterViewManager.instance().getFlutterView(route);
    }

    /**
     * 通过Registry获取{@link RouteAppPlugin}
     * @param registry application中的registry
     * @return RouteAppPlugin {@link RouteAppPlugin}
     */
    public static RouteAppPlugin getRouteAppPluginFromRegistry(PluginRegistry registry) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ registry }, null, changeQuickRedirect, true, 23199);
        if (proxyResult.isSupported) {
            return (RouteAppPlugin) proxyResult.result;
        }
        // Returns null when no VesselPluginHolder exists for this registry, so callers must check
        // the result.
        VesselPluginHolder holder = VesselBridgeManager.getVesselPluginHolder(registry);
        if (holder != null) {
            return holder.getRouteAppPlugin();
        }
        return null;
    }

    /**
     * 手动注册PlatformChannel的消息监听回调
     * @param registrar 来自注册的交互者
     * @return RouteAppPlugin {@link RouteAppPlugin}
     */
    public static RouteAppPlugin registerWith(PluginRegistry.Registrar registrar) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ registrar }, null, changeQuickRedirect, true, 23195);
        if (proxyResult.isSupported) {
            return (RouteAppPlugin) proxyResult.result;
        }
        // The handler is attached before the plugin is returned, so Dart calls are served from the
        // start; the constructor is private, which makes this the only way to get an instance.
        final MethodChannel channel = new MethodChannel(registrar.messenger(), METHOD_CHANNEL_NAME);
        final RouteAppPlugin routeAppPlugin = new RouteAppPlugin(registrar, channel);
        channel.setMethodCallHandler(routeAppPlugin);
        return routeAppPlugin;
    }

    public static boolean isDestroyView() {
        return false;
    }

    public static void setIsDestroyView(boolean isDestroyView) {
    }

    private RouteAppPlugin(PluginRegistry.Registrar registrar, MethodChannel channel) {
        mRegistrar = registrar;
        mMethodChannel = channel;
    }

    /**
     * 打开一个Flutter页面
     * @param route 打开的页面路由
     * @param callback 打开结果回调
     */
    public void showPage(String route, final MethodChannel.Result callback) {
        if (PatchProxy.proxy(new Object[]{ route, callback }, this, changeQuickRedirect, false, 23194).isSupported) {
            return;
        }
        // Delegates with a null stackId, so no stackId key is sent to Dart.
        showPage(route, null, callback);
    }

    /**
     * 打开一个Flutter页面
     * @param route 页面的路由名
     * @param stackId 原生宿主Activity的ActivityStackId
     * @param callback: 打开页面结果回调
     */
    public void showPage(String route, String stackId, final MethodChannel.Result callback) {
        if (PatchProxy.proxy(new Object[]{ route, stackId, callback }, this, changeQuickRedirect, false, 23206).isSupported) {
            return;
        }
        // Dart always receives route, and receives stackId only when it is non-null; the launch
        // monitor is notified and stamped before the channel call, so the timestamp comes before
        // the Dart side's work.
        Map<String, Object> extras = new HashMap<>();
        extras.put("route", route);
        if (stackId != null) {
            extras.put("stackId", stackId);
        }
        PageLaunchMonitor.notifyOnResume(route);
        PageLaunchMonitor.recordTimestamp(route, "start_show_page");
        mMethodChannel.invokeMethod("showPage", extras, callback);
    }

    /**
     * 导航到一个Flutter页面
     * @param url 真实的的路由schema
     * @param route 页面的路由名
     * @param params 真实的参数
     * @param callback 打开页面结果回调
     */
    public void navigateTo(String url, String route, Object params, final MethodChannel.Result callback) {
        if (PatchProxy.proxy(new Object[]{ url, route, params, callback }, this, changeQuickRedirect, false, 23185).isSupported) {
            return;
        }
        navigateTo(url, route, null, params, callback);
    }

    /**
     * 导航到一个Flutter页面
     * @param url 真实的的路由schema
     * @param route 页面的路由名
     * @param stackId 原生宿主Activity的ActivityStackId
     * @param params 真实的参数
     * @param callback 打开页面结果回调
     */
    public void navigateTo(String url, String route, String stackId, Object params, final MethodChannel.Result callback) {
        if (PatchProxy.proxy(new Object[]{ url, route, stackId, params, callback }, this, changeQuickRedirect, false, 23193).isSupported) {
            return;
        }
        // url, params and route are always put, even when null; stackId and enableMultiStack are
        // added only when set, so with multi-stack off Dart sees enableMultiStack as absent rather
        // than false.
        Map<String, Object> extras = new HashMap<>();
        extras.put("url", url);
        extras.put("params", params);
        extras.put("route", route);

        if (stackId != null) {
            extras.put("stackId", stackId);
        }

        if (ActivityStackSyncer.isMultiStackEnabled) {
            extras.put("enableMultiStack", true);
        }

        PageLaunchMonitor.notifyOnResume(route);
        PageLaunchMonitor.recordTimestamp(route, "start_route_page");
        mMethodChannel.invokeMethod("navigateTo", extras, callback);
    }

    /**
     * 添加导航路由监听，由RouteAppPlugin进行统一注册分发
     */
    public void addRouteHistoryListener(IRouteHistoryListener listener) {
        if (PatchProxy.proxy(new Object[]{ listener }, this, changeQuickRedirect, false, 23189).isSupported) {
            return;
        }
        mRouteHistoryListeners.add(listener);
    }

    /**
     * 移除导航路由监听
     */
    public void removeRouteHistoryListener(IRouteHistoryListener listener) {
        if (PatchProxy.proxy(new Object[]{ listener }, this, changeQuickRedirect, false, 23204).isSupported) {
            return;
        }
        mRouteHistoryListeners.remove(listener);
    }

    public void addRouteHistoryListener(String stackId, IRouteHistoryListener listener) {
        if (PatchProxy.proxy(new Object[]{ stackId, listener }, this, changeQuickRedirect, false, 23181).isSupported) {
            return;
        }
        // Per-stack listeners are accepted only when multi-stack is enabled; otherwise the call is
        // logged and the listener is dropped, not queued.
        if (!ActivityStackSyncer.isMultiStackEnabled) {
            VesselLog.e(TAG, "ActivityStackSyncer.enableMultiStack() is needed.");

            return;
        }

        // Creates the stack's list on first use; a null stackId is a valid HashMap key here.
        List<IRouteHistoryListener> listeners = mStackRouteHistoryListeners.get(stackId);
        if (listeners == null) {
            listeners = new LinkedList<>();
            mStackRouteHistoryListeners.put(stackId, listeners);
        }
        listeners.add(listener);
    }

    public void removeRouteHistoryListener(String stackId, IRouteHistoryListener listener) {
        if (PatchProxy.proxy(new Object[]{ stackId, listener }, this, changeQuickRedirect, false, 23190).isSupported) {
            return;
        }
        // Does not check the multi-stack flag; an unknown stack id is ignored.
        List<IRouteHistoryListener> listeners = mStackRouteHistoryListeners.get(stackId);
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            mStackRouteHistoryListeners.remove(stackId);
        }
    }

    public void registerRouteCallback(final String route,
            final IRouteCallback callback) {
        if (PatchProxy.proxy(new Object[]{ route, callback }, this, changeQuickRedirect, false, 23187).isSupported) {
            return;
        }
        // A second registration for the same route replaces the first; only a weak reference is
        // kept, so the caller must hold the callback elsewhere.
        mRouteClients.put(route, new WeakReference<>(callback));
    }

    /**
     * 将弹出页面传递到当前的Flutter页面
     * @param route 页面的路由
     */
    public void popFlutter(final String route) {
        if (PatchProxy.proxy(new Object[]{ route }, this, changeQuickRedirect, false, 23201).isSupported) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("route", route);
        // Dart is told first, then the entry is dropped, so a later popFlutterView for the same
        // route finds nothing and does not call finishPage.
        mMethodChannel.invokeMethod("popFlutter", params, null);
        mRouteClients.remove(route);
    }

    /**
     * 将生命周期信息传递到Flutter页面
     * @param route 页面的路由
     * @param state 生命周期的状态
     */
    public void postLifecycle(String route, LifecycleState state) {
        if (PatchProxy.proxy(new Object[]{ route, state }, this, changeQuickRedirect, false, 23207).isSupported) {
            return;
        }
        Map<String, Object> extras = new HashMap<>();
        extras.put("route", route);
        // state must be non-null; Dart receives its getState value.
        extras.put("state",state.getState());
        mMethodChannel.invokeMethod("lifecycle", extras, null);
    }

    /**
     * 当原生Activity栈发生更新的时候，将更新的信息传递到Flutter
     * @param stackId activity的栈ID
     * @param entryList 新的栈实体列表
     */
    public void postActivityHistory(String stackId, List<ActivityStackSyncer.Entry> entryList) {
        if (PatchProxy.proxy(new Object[]{ stackId, entryList }, this, changeQuickRedirect, false, 23192).isSupported) {
            return;
        }
        Map<String, Object> extras = new HashMap<>();

        // Each entry is converted with toMap in list order; a null entryList throws
        // NullPointerException at size().
        List<Map<String, Object>> list = new ArrayList<>(entryList.size());
        for (ActivityStackSyncer.Entry entry: entryList) {
            list.add(entry.toMap());
        }
        extras.put("stackId", stackId);
        extras.put("list", list);

        mMethodChannel.invokeMethod("nativeHistoryChanged", extras, null);
    }

    void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23205).isSupported) {
            return;
        }
        // Clearing the flag makes the next onRouteChannelReady count as a first start rather than
        // a hot restart; the web server off message is still sent over the channel.
        mIsRouteChannelReady = false;
        controlWebServer(false);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{ call, result }, this, changeQuickRedirect, false, 23202).isSupported) {
            return;
        }
        // Read once per call and may be null; among the branches below only the status-bar branch
        // checks it.
        Activity activity = mRegistrar.activity();
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        } else if (call.method.equals("destroyFlutterView")) {
            result.success(null);
        } else if (call.method.equals("onRouteChannelReady")) {
            // Keeps the previous flag: the first ready call after creation or destroy triggers
            // onRouteChannelReady, and any later one triggers onHotRestart. Cleared references are
            // skipped.
            boolean isHotRestart = mIsRouteChannelReady;
            mIsRouteChannelReady = true;
            Collection<WeakReference<IRouteCallback>> routeClients = mRouteClients.values();
            for (WeakReference<IRouteCallback> refCallback : routeClients) {
                IRouteCallback callback = refCallback.get();
                if (callback != null) {
                    if (isHotRestart) {
                        callback.onHotRestart();
                    } else {
                        callback.onRouteChannelReady();
                    }
                }
            }
            // The web server is switched on after the callbacks have run, then Dart gets an empty
            // success.
            controlWebServer(true);
            result.success(null);
        } else if (call.method.equals("openNativeRoute")) {
            if (sNativeRouteHandler != null) {
                // Try handle native route.
                tryWaitActvityHandleNativeRoute(0, call, result);
            } else {
                result.error("1", "NativeRouteHandler is not registered", null);
            }
        } else if (call.method.equals("historyChanged")) {
            // Parsing is skipped when nobody listens, but Dart still gets success.
            if (!mRouteHistoryListeners.isEmpty() || !mStackRouteHistoryListeners.isEmpty()) {
                // Notify route history listeners.
                List<Map<String, String>> jsonList = (List<Map<String, String>>)call.arguments();
                List<Route> dataList = new LinkedList<>();
                String stackId = null;
                // Each map becomes a Route, and is_guard counts as true only for the exact string
                // "1". The stack id is the first non-null stack_id in order, so entries with
                // stack_id null and then "s2" give "s2".
                for (Map<String, String> param : jsonList) {
                    dataList.add(new Route(
                            param.get("name"), param.get("type"),
                            "1".equals(param.get("is_guard"))
                    ));
                    if (stackId == null) {
                        stackId = param.get("stack_id");
                    }
                }
                // Global listeners run first, then those of that stack; all receive the same
                // mutable list, so a listener that changes it changes what later listeners see.
                for (IRouteHistoryListener listener : mRouteHistoryListeners) {
                    listener.onRouteHistoryChanged(dataList);
                }
                if (ActivityStackSyncer.isMultiStackEnabled) {
                    // When no entry carried a stack id, this looks up the null key.
                    List<IRouteHistoryListener> listeners = mStackRouteHistoryListeners.get(stackId);
                    if (listeners != null) {
                        for (IRouteHistoryListener listener : listeners) {
                            listener.onRouteHistoryChanged(dataList);
                        }
                    }
                }
            }
            result.success(null);
        } else if (call.method.equals("shouldHideStatusBar")) {
            // Change default status bar.
            Boolean shouldHideStatusBar = (Boolean) call.argument("shouldHideStatusBar");
            // A missing argument or an absent activity leaves the window untouched but still
            // answers success.
            if (shouldHideStatusBar != null && activity != null) {
                if (shouldHideStatusBar) {
                    activity.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
                } else {
                    activity.getWindow().clearFlags(LayoutParams.FLAG_FULLSCREEN);
                }
            }
            result.success(null);
        } else if (call.method.equals("popFlutterView")) {
            // Flutter view finished.
            String routeName = call.argument("routeName");
            // finishPage runs only if the callback is still reachable, but the entry is removed
            // either way; an unknown route name just answers success.
            WeakReference<IRouteCallback> refCallback = mRouteClients.get(routeName);
            if (refCallback != null) {
                IRouteCallback callback = refCallback.get();
                if (callback != null) {
                    Map<String, Object> params = call.argument("params");
                    callback.finishPage(params);
                }
                mRouteClients.remove(routeName);
            }
            result.success(null);
        } else if (call.method.equals("popNativeView")) {
            String activityId = (String) call.argument("id");
            // The id from Dart is passed as is to ActivityStackSyncer, and success is answered
            // whatever it does.
            ActivityStackSyncer.getInstance().finishNativeActivity(activityId);

            result.success(null);
        } else if (call.method.equals("hideCoverView")) {
            String routeName = (String) call.argument("routeName");
            // Unlike popFlutterView, this leaves the callback registered after hiding the cover.
            WeakReference<IRouteCallback> refCallback = mRouteClients.get(routeName);
            if (refCallback != null) {
                IRouteCallback callback = refCallback.get();
                if (callback != null) {
                    callback.hideCoverView();
                }
            }

            result.success(null);
        } else if (call.method.equals("replaceContainerRouteName")) {
            // 用新的路由名替换旧的路由名
            String old = (String) call.argument("previous");
            // An unknown old name or a missing new name leaves the map unchanged and still answers
            // success.
            WeakReference<IRouteCallback> refCallback = mRouteClients.get(old);
            if (refCallback == null) {
                result.success(null);
                return;
            }

            String refreshed = (String) call.argument("new");
            if (refreshed == null) {
                result.success(null);
                return;
            }

            // Moves the same weak reference to the new key; any entry already under the new name
            // is overwritten.
            mRouteClients.remove(old);
            mRouteClients.put(refreshed, refCallback);

            // 同步更新回调中的路由名
            IRouteCallback callback = refCallback.get();
            if (callback != null && callback instanceof IRouteCallback2) {
                IRouteCallback2 callback2 = (IRouteCallback2) callback;
                callback2.updateUniqueRouteName(refreshed);
            }
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    /**
     * 通过Flutter开启一个原生界面，等待宿主Activity就绪
     * @param tryTimes 尝试次数
     * @param call 消息调用
     * @param result 回调
     * @return 是否处理
     */
    private boolean tryWaitActvityHandleNativeRoute(final int tryTimes,
            final MethodCall call, final MethodChannel.Result result) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ tryTimes, call, result }, this, changeQuickRedirect, false, 23191);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        VesselLog.i(TAG, "tryWaitActvity times : " + tryTimes);
        // Read again on each attempt, because the registrar's activity can appear between tries.
        Activity activity = mRegistrar.activity();
        if (activity == null) {
            // try wait activity.
            if (tryTimes >= TRY_WAIT_ACTIVITY_MAX_TIMES) {
                result.error("1", "NativeRouteHandler is not registered", null);
            } else if (tryTimes < TRY_WAIT_ACTIVITY_MAX_TIMES) {
                // 宿主Activity还未就绪，稍后重试
                ThreadUtil.sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23178).isSupported) {
                            return;
                        }
                        tryWaitActvityHandleNativeRoute(tryTimes + 1, call, result);
                    }
                }, 10);
            }
        } else {
            // openUrl and extras come straight from Dart arguments; success is answered as soon as
            // handleNativeRoute returns.
            String openUrl = (String) call.argument("openUrl");
            Map<String, Object> extras = (Map<String, Object>) call.argument("extras");
            sNativeRouteHandler.handleNativeRoute(activity, openUrl, extras);
            result.success(null);
            return true;
        }
        // False means the call is waiting on a posted retry or has already been answered with an
        // error; the only caller ignores the value.
        return false;
    }

    private void controlWebServer(boolean on) {
        if (PatchProxy.proxy(new Object[]{ new Byte(on ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 23179).isSupported) {
            return;
        }
        // The boolean itself is the channel argument, and no reply is awaited.
        mMethodChannel.invokeMethod("controlWebServer", on, null);
    }

    /**
     * Returned by getDestroyConfigProvider; this class only stores the provider.
     */
    public interface IDestroyConfigProvider {
        RouteDestroyConfig getDestroyConfig(String route);
    }

    /**
     * Snapshot of one Dart route entry built in historyChanged; name and type may be null when
     * Dart leaves them out.
     */
    public static class Route {
        public final String name;
        public final String type;
        public final boolean isGuard;

        public Route(String name, String type, boolean isGuard) {
            this.name = name;
            this.type = type;
            this.isGuard = isGuard;
        }
    }
}
