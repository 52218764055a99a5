/*
 * Keeps one process-wide cache of Flutter views keyed by a view token, so several pages can share
 * one view and a view can be built before its first page. obtainFlutterView creates or reuses a
 * view and records the caller's page key under its token. onPageDestroyed removes that key and,
 * once no page is left, destroys the view at once, after a configured delay, or never. A pending
 * delayed destroy is a main-looper message tagged with a per-token object, so obtaining the view
 * again cancels it. Registered listeners are told of each creation and destruction.
 */
package com.bytedance.flutter.vessel.route;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.flutter.vessel.utils.CpuBoostUtils;

import io.flutter.app.FlutterPluginRegistry;
import io.flutter.view.FlutterMain;
import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterRunArguments;
import io.flutter.view.FlutterTextureView;
import io.flutter.view.FlutterView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FlutterViewManager {

    /**
     * Live views by view token; entries are added only in obtainFlutterView and removed only in
     * destroyFlutterView.
     */
    private final Map<String, View> mFlutterViews = new HashMap<>();
    private final List<RouteAppPlugin.IFlutterViewListener> mFlutterViewListeners = new LinkedList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> mTokens = new HashMap<>();
    /**
     * Page keys currently using each view token; an empty set means no page holds that view.
     */
    private final Map<String, Set<String>> mTokenToPageMap = new HashMap<>();

    /**
     * The holder class is initialised on the first call, which creates the single instance then.
     */
    static FlutterViewManager instance() {
        return SingletonHolder.sFlutterViewManager;
    }

    private FlutterViewManager() {

    }

    static class SingletonHolder {
        static FlutterViewManager sFlutterViewManager = new FlutterViewManager();
    }

    void addFlutterViewListener(RouteAppPlugin.IFlutterViewListener listener) {
        mFlutterViewListeners.add(listener);
    }

    void removeFlutterViewListener(RouteAppPlugin.IFlutterViewListener listener) {
        mFlutterViewListeners.remove(listener);
    }

    /**
     * Returns the same object for a token on every call and creates it the first time, so
     * removeCallbacksAndMessages can match messages posted earlier for that token.
     */
    private Object obtainToken(String viewToken) {
        Object token = mTokens.get(viewToken);
        if (token != null) {
            return token;
        }
        token = new Object();
        mTokens.put(viewToken, token);
        return token;
    }

    View getFlutterView(String viewToken) {
        return mFlutterViews.get(viewToken);
    }

    View obtainFlutterView(Activity activity, String viewToken, String key, String libs, FlutterViewTransHelper.ViewType type) {
        View view = mFlutterViews.get(viewToken);
        if (view == null) {
            // Surface gives a FlutterView; Texture, and also a null type, gives a
            // FlutterTextureView.
            if (type == FlutterViewTransHelper.ViewType.Surface) {
                view = new FlutterView(activity, null);
            } else {
                view = new FlutterTextureView(activity, null);
            }

            // A non-empty libs string is passed to FlutterNativeView.updateNative through
            // reflection. Any failure, such as a missing method, is printed and ignored, and the
            // view is still cached.
            if (!TextUtils.isEmpty(libs)) {
                try {
                    FlutterNativeView.class.getMethod("updateNative", String.class).invoke(FlutterViewTransHelper.getFlutterNativeView(view), libs);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            mFlutterViews.put(viewToken, view);
            for (RouteAppPlugin.IFlutterViewListener listener : mFlutterViewListeners) {
                listener.onFlutterViewCreated(viewToken, view);
            }
        }
        // The set is created even when key is empty, as in pre-creation, so every token with a
        // cached view has a page set.
        Set<String> pages = mTokenToPageMap.get(viewToken);
        if (pages == null) {
            pages = new HashSet<>();
            mTokenToPageMap.put(viewToken, pages);
        }
        if (!TextUtils.isEmpty(key)) {
            pages.add(key);
        }
        // Cancels a delayed destroy still pending for this token, so a page that takes the view
        // within the retain time keeps it alive.
        mHandler.removeCallbacksAndMessages(obtainToken(viewToken));
        return view;
    }

    void preCreateFlutterView(final Activity activity, final RouteAppPlugin.IPluginRegistrantCallback callback, final FlutterViewTransHelper.ViewType viewType, final String viewToken, final String libs) {
        if (mFlutterViews.containsKey(viewToken)) {
            return;
        }
        CpuBoostUtils.tryBoost();
        String[] mFlutterShellArgs = FlutterRouteActivityDelegate.getArgsFromIntent(activity.getIntent());
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Flutter initialisation finishes asynchronously and the runnable is posted to the main
        // looper, so the view is built there.
        FlutterMain.ensureInitializationCompleteAsync(activity.getApplicationContext(), mFlutterShellArgs, mainHandler, new Runnable() {
            @Override
            public void run() {
                // Checked again because a view for this token may have been obtained while
                // initialisation was running; the early return above cannot catch that.
                if (mFlutterViews.containsKey(viewToken)) {
                    return;
                }
                // Created with no page key, so its page set starts empty until a page obtains the
                // view.
                View flutterView = obtainFlutterView(activity, viewToken, null, libs, viewType);

                String appBundlePath = FlutterMain.findAppBundlePath(activity.getApplicationContext());
                // With no app bundle path the "main" entrypoint is not started, but plugins are
                // still registered and the activity still detached.
                if (appBundlePath != null) {
                    FlutterRunArguments arguments = new FlutterRunArguments();
                    arguments.bundlePath = appBundlePath;
                    arguments.entrypoint = "main";
                    FlutterViewTransHelper.runFromBundle(flutterView, arguments);
                }

                //注册Plugin
                callback.onRegisterPlugins(flutterView);

                FlutterViewTransHelper.detachActivity(flutterView);
            }
        });
    }

    /**
     * Tears down plugins before the view. The route plugin in the view's registry is destroyed,
     * the registry stops listening for app lifecycle events and is told of the destruction with
     * the native view still alive. Only then is the view destroyed, removed from the cache and
     * reported to listeners. An unknown token does nothing.
     */
    private void destroyFlutterView(String viewToken) {
        View removedView = mFlutterViews.get(viewToken);
        if (removedView != null) {
            FlutterPluginRegistry pluginRegistry = FlutterViewTransHelper.getPluginRegistry(removedView);
            if (pluginRegistry != null) {
                // 插件的销毁逻辑
                RouteAppPlugin appPlugin = RouteAppPlugin.getRouteAppPluginFromRegistry(pluginRegistry);
                if (appPlugin != null) {
                    appPlugin.destroy();
                }
                AppLifecycleManager.removeAppLifecycleListener(pluginRegistry);
                pluginRegistry.onViewDestroy(FlutterViewTransHelper.getFlutterNativeView(removedView));
            }

            FlutterViewTransHelper.destroy(removedView);
            mFlutterViews.remove(viewToken);

            for (RouteAppPlugin.IFlutterViewListener listener : mFlutterViewListeners) {
                listener.onFlutterViewDestroyed(viewToken, removedView);
            }
        }
    }

    void onPageDestroyed(final String viewToken, final String key) {
        if (mFlutterViews.containsKey(viewToken)) {
            // 移除该页面，viewToken 下已无页面时按销毁配置销毁 FlutterView
            Set<String> pages = mTokenToPageMap.get(viewToken);

            if (pages != null) {
                pages.remove(key);
            }

            // A duplicate or unknown key leaves the set unchanged, so a set that was already empty
            // schedules another destroy.
            if (pages != null && pages.isEmpty()) {
                RouteDestroyConfig destroyConfig = null;
                RouteAppPlugin.IDestroyConfigProvider provider = RouteAppPlugin.getDestroyConfigProvider();
                if (provider != null) {
                    destroyConfig = provider.getDestroyConfig(viewToken);
                }
                // The provider's config for this token is used when present; a missing provider or
                // config falls back to the default.
                if (destroyConfig == null) {
                    destroyConfig = RouteDestroyConfig.DEFAULT_CONFIG;
                }
                // A negative delay keeps the view, zero destroys it right away, and a positive
                // delay posts a tagged message. Example: with 3000 ms retain, the last page closes
                // at 0 ms and a new page obtains the token at 1000 ms, so the message is removed
                // and the view survives.
                final long delay = destroyConfig.getRetainTimeMillis();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Checked again when the message fires, so a page that took the view
                        // meanwhile keeps it even if the message was not cancelled.
                        Set<String> pages = mTokenToPageMap.get(viewToken);
                        if (pages != null && pages.isEmpty()) {
                            destroyFlutterView(viewToken);
                        }
                    }
                };
                if (delay >= 0) {
                    if (delay == 0) {
                        runnable.run();
                    } else {
                        Message message = Message.obtain(mHandler, runnable);
                        message.obj = obtainToken(viewToken);
                        mHandler.sendMessageDelayed(message, delay);
                    }
                }
            }
        }
    }

}
