/*
 * Bridges app foreground and background changes from ActivityStack to Flutter. Each PluginRegistry
 * gets one listener, which posts a LifecycleState through that registry's RouteAppPlugin. A static
 * map from registry to listener keeps that at one listener per registry and lets
 * removeAppLifecycleListener unregister it.
 */
package com.bytedance.flutter.vessel.route;

import android.content.Context;

import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class AppLifecycleManager {

    /**
     * Static, so registries stay referenced here until removeAppLifecycleListener is called for
     * them.
     */
    private static Map<PluginRegistry, ActivityStack.AppLifecycleListener> mPluginRegistryMap = new HashMap<>();

    private static void onBackground(PluginRegistry registry) {
        postLifecycleEvent(registry, LifecycleState.background);
    }

    private static void onForeground(PluginRegistry registry) {
        postLifecycleEvent(registry, LifecycleState.foreground);
    }

    public static void removeAppLifecycleListener(PluginRegistry pluginRegistry) {
        // For an unknown registry the map returns null, and removeListener ignores null.
        ActivityStack.AppLifecycleListener listener = mPluginRegistryMap.remove(pluginRegistry);
        ActivityStack.getInstance().removeListener(listener);
    }

    public static void addAppLifecycleListener(Context context, PluginRegistry pluginRegistry) {
        // Runs on every call; ActivityStack ignores repeats and a null context, so with a null
        // context and no earlier registration the listener is added but never fires.
        ActivityStack.getInstance().registerProcessLifecycleCallback(context);
        if (!mPluginRegistryMap.containsKey(pluginRegistry)) {
            ActivityStack.AppLifecycleListener listener = new ActivityStack.AppLifecycleListener() {
                @Override
                public void onLifecycleChanged(boolean background) {
                    if (background) {
                        onBackground(pluginRegistry);
                    } else {
                        onForeground(pluginRegistry);
                    }
                }
            };
            mPluginRegistryMap.put(pluginRegistry, listener);
            ActivityStack.getInstance().addListener(listener);
        }
    }

    private static void postLifecycleEvent(PluginRegistry registry, LifecycleState state) {
        if (registry != null) {
            // Registries without a RouteAppPlugin are skipped silently.
            RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(registry);
            if (plugin != null) {
                plugin.postLifecycle("", state);
            }
        }
    }

}
