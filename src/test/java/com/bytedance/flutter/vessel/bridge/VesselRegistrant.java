package com.bytedance.flutter.vessel.bridge;

import com.bytedance.flutter.vessel.route.RouteAppPlugin;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Until GeneratedPluginRegistrant is in the build (AppStart runs this): its bd_vessel line, run on each page engine the
 * start creates with the registry the engine is made with (the page's onRegisterPlugins would run
 * it there), so MainActivity finds its bridge when it resumes.
 */
public final class VesselRegistrant {
    private static final String KEY = "com.bytedance.flutter.vessel.bridge.VesselPlugin";

    public static void registerOnNewEngines() {
        RouteAppPlugin.addFlutterViewListener(new RouteAppPlugin.IFlutterEngineListener() {
            @Override
            public void onFlutterEngineCreated(String route, FlutterEngine engine, PluginRegistry registry) {
                if (!registry.hasPlugin(KEY)) {
                    VesselPlugin.registerWith(registry.registrarFor(KEY));
                }
            }

            @Override
            public void onFlutterEngineDestroyed(String route, FlutterEngine engine, PluginRegistry registry) {
            }
        });
    }
}
