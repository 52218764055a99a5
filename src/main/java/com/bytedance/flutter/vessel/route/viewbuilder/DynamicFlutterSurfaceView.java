/*
 * Hosts a Flutter app in a FlutterView and, when a route string is set, asks the Flutter side to
 * show that route through RouteAppPlugin. runApp starts the bundle at the "main" entrypoint and
 * then calls tryNavigateToRoute. If the route channel is not ready yet, the view registers itself
 * and onRouteChannelReady retries. mIsRoutePushed turns true only on a successful navigateTo
 * reply, and queued first-frame callbacks run either then or on the first rendered frame.
 * popCurrentRoute asks the plugin to pop the unique route name and resets that state.
 */
package com.bytedance.flutter.vessel.route.viewbuilder;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.bytedance.flutter.vessel.VesselEnvironment;
import com.bytedance.flutter.vessel.monitor.detail.PageLaunchMonitor;
import com.bytedance.flutter.vessel.route.RouteAppPlugin;
import com.bytedance.flutter.vessel.utils.RouteUtils;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StringCodec;
import io.flutter.view.FlutterMain;
import io.flutter.view.FlutterRunArguments;
import io.flutter.view.FlutterView;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 封装 FlutterSurfaceView
 */
public class DynamicFlutterSurfaceView extends FlutterView implements RouteAppPlugin.IRouteCallback, IDynamicFlutterView {

    /**
     * onPostResume uses this channel to tell the Flutter side the host has resumed.
     */
    private final BasicMessageChannel<String> lifecycleMessages =
            new BasicMessageChannel<>(this, "flutter/lifecycle", StringCodec.INSTANCE);

    private String mRoute;
    private Object mParams;
    /**
     * Key under which the plugin registers this view and pops its page; popCurrentRoute sets it
     * back to null.
     */
    private String mUniqueRouteName;
    /**
     * Callbacks wait here until the routed page shows; the list is emptied after it is drained, so
     * each added callback fires at most once.
     */
    private final List<RouteFirstFrameCallback> mRouteFirstFrameCallbacks = new LinkedList<>();

    /**
     * Set only by RouterResult.success and cleared by popCurrentRoute; tryNavigateToRoute checks
     * it so the route is not pushed twice.
     */
    private boolean mIsRoutePushed;

    @Override
    public String getUniqueRouteName() {
        return mUniqueRouteName;
    }

    @Override
    public boolean isRoutePushed() {
        return mIsRoutePushed;
    }


    @Override
    public void onPostResume() {
        lifecycleMessages.send("AppLifecycleState.resumed");
    }


    /**
     * Handles the navigateTo reply. On error or notImplemented nothing changes, so mIsRoutePushed
     * stays false and the queued callbacks keep waiting.
     */
    class RouterResult implements MethodChannel.Result {
        @Override
        public void success(Object result) {
            mIsRoutePushed = true;
            performRouteFirstFrameCallback();
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
        }

        @Override
        public void notImplemented() {
        }
    }

    @Override
    public void onRouteChannelReady() {
        tryNavigateToRoute();
    }


    /**
     * Calls the callbacks in the order they were added, then clears the list so a later frame or
     * reply cannot call them again.
     */
    private void performRouteFirstFrameCallback() {
        for (RouteFirstFrameCallback callback : mRouteFirstFrameCallbacks) {
            callback.onRouteFirstFrame();
        }
        mRouteFirstFrameCallbacks.clear();
    }

    @Override
    public void onFirstFrame() {
        super.onFirstFrame();

        // 如果没有路由，则手动调用回调；否则当路由 push 成功之后触发
        if (TextUtils.isEmpty(mRoute) || mIsRoutePushed) {
            performRouteFirstFrameCallback();
        }
        PageLaunchMonitor.recordFirstFrame(mUniqueRouteName);
    }

    public void hideCoverView() {
        // 空实现
    }

    @Override
    public void onHotRestart() {
        // Re-sends navigateTo without checking mIsRoutePushed, because a hot restart drops the
        // Flutter-side page stack; an unrouted view has nothing to restore.
        if (TextUtils.isEmpty(mRoute)) {
            return;
        }

        RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(getPluginRegistry());
        if (plugin != null && plugin.isRouteChannelReady()) {
            plugin.navigateTo(mRoute, mUniqueRouteName, mParams, new RouterResult());
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void addRouteFirstFrameCallback(RouteFirstFrameCallback routeFirstFrameCallback) {
        mRouteFirstFrameCallbacks.add(routeFirstFrameCallback);
    }

    @Override
    public void popCurrentRoute() {
        // Returns only when no route was pushed and no route string is set; a view with a route
        // but no push yet still goes on to pop.
        if (!mIsRoutePushed && TextUtils.isEmpty(mRoute)) {
            // 普通 flutter view，不处理
            return;
        }

        if (TextUtils.isEmpty(mUniqueRouteName)) {
            return;
        }

        if (getFlutterNativeView() == null) {
            return;
        }

        RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(getPluginRegistry());
        if (plugin != null) {
            plugin.popFlutter(mUniqueRouteName);
        }

        // After this a second pop stops at the empty-name check, and tryNavigateToRoute can push
        // again.
        mIsRoutePushed = false;
        mUniqueRouteName = null;
    }

    @Override
    public void finishPage(Map<String, Object> map) {

    }

    public void tryNavigateToRoute() {
        // These guards make repeated calls from runApp and onRouteChannelReady harmless.
        if (mIsRoutePushed || TextUtils.isEmpty(mRoute)) {
            return;
        }

        RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(getPluginRegistry());
        if (plugin != null) {
            // Registering before the readiness check makes the plugin call onRouteChannelReady
            // later, which retries this method.
            plugin.registerRouteCallback(mUniqueRouteName, this);
            if (plugin.isRouteChannelReady()) {
                plugin.navigateTo(mRoute, mUniqueRouteName, mParams, new RouterResult());
            }
        }
    }

    public void setRoute(String route) {
        mRoute = route;
        // mIsRoutePushed is not reset here, so a new route is not navigated while an earlier push
        // is still marked as done.
        mUniqueRouteName =  RouteUtils.getUniqueRouteName(route, this);; // 唯一路由名称
    }

    public void setParams(Object params) {
        mParams = params;
    }

    /**
     * 如果是 flutter 路由模式，需要跳转到指定路由
     */
    @Override
    public void runApp(PluginRegisterCallback callback) {
        // 实现基础的 runApp, registerPlugin 逻辑
        FlutterRunArguments arguments = new FlutterRunArguments();
        arguments.bundlePath = FlutterMain.findAppBundlePath(getContext().getApplicationContext());
        arguments.entrypoint = "main";
        runFromBundle(arguments);

        // 注册插件
        if (callback != null && VesselEnvironment.isOneOneTwoVersion) {// 只有在 flutter 1.1.2 的版本中才需要额外注册插件
            callback.onPluginRegister(this.getPluginRegistry());
        }

        tryNavigateToRoute();
    }


    /**
     * Leaves mRoute null, so the view runs as a plain Flutter view and its callbacks fire on the
     * first frame.
     */
    public DynamicFlutterSurfaceView(Context context) {
        super(context);
    }

    /**
     * 此构造函数需要配合 runApp(PluginRegisterCallback callback) 使用
     */
    public DynamicFlutterSurfaceView(Context context, String routName, Object params) {
        super(context);

        mRoute = routName;
        mParams = params;
        // Route name plus "_" plus the identity hash, for example "home_12345". A null route gives
        // "null_12345", but mRoute stays null, so the routing methods skip it.
        mUniqueRouteName = mRoute + "_" + hashCode();
    }
}
