package com.bytedance.flutter.vessel.route;

import android.content.Intent;

import io.flutter.embedding.engine.FlutterShellArgs;

/**
 * The engine switches a route activity was started with.
 */
public class FlutterRouteActivityDelegate {
    public static String[] getArgsFromIntent(Intent intent) {
        return FlutterShellArgs.fromIntent(intent).toArray();
    }
}
