package com.bytedance.flutter.vessel.route.viewbuilder;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Registers a page's plugins on a newly created engine.
 */
public interface PluginRegisterCallback {
    void onPluginRegister(PluginRegistry registry);

    void onPluginRegister(FlutterEngine flutterEngine, PluginRegistry registry);
}
