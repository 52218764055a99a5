/*
 * Each instance is bound to one route and one plugin registry. Every lifecycle call posts its
 * state for that route to the registry's RouteAppPlugin.
 */
package com.bytedance.flutter.vessel.route;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Tells the Flutter router that one page appeared, disappeared or was destroyed.
 */
public class PageLifecycleManager {
    private final String mRoute;
    private final PluginRegistry mRegistry;

    public PageLifecycleManager(String route, PluginRegistry registry) {
        mRoute = route;
        mRegistry = registry;
    }

    public void onAppear() {
        post(LifecycleState.appear);
    }

    public void onDisappear() {
        post(LifecycleState.disappear);
    }

    public void onDestroy() {
        post(LifecycleState.destroy);
    }

    private void post(LifecycleState state) {
        // The plugin is looked up again on every call rather than cached; a null registry or a
        // missing plugin makes the call a silent no-op.
        RouteAppPlugin plugin = mRegistry == null ? null : RouteAppPlugin.getRouteAppPluginFromRegistry(mRegistry);
        if (plugin != null) {
            plugin.postLifecycle(mRoute, state);
        }
    }
}
