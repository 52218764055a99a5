/*
 * Flutter activity for the dynamic showcase that registers generated plugins through FlutterHelper
 * on both registration callbacks and does nothing when pointer capture changes.
 */
package com.bytedance.flutter.vessel.impl.dynamic;

import com.bytedance.flutter.vessel.route.v2.DynamicFlutterActivity;
import com.bytedance.flutter.vessel.utils.FlutterHelper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.PluginRegistry;

public class DynamicShowCaseActivity extends DynamicFlutterActivity {

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onRegisterPlugins(PluginRegistry flutterEngine) {
        FlutterHelper.callGeneratedPluginRegistrant(flutterEngine);
    }

    @Override
    public void onRegisterPlugins(FlutterEngine flutterEngine, PluginRegistry flutterView) {
        FlutterHelper.callGeneratedPluginRegistrant(flutterEngine,flutterView);
    }

}
