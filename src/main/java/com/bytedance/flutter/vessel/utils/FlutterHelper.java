package com.bytedance.flutter.vessel.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.bytedance.flutter.vessel.VesselManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.util.List;

/**
 * Helpers around the Flutter embedding: plugin registration, engine state, the top activity and
 * the extracted assets.
 */
public class FlutterHelper {
    private static final String REGISTRANT = "io.flutter.plugins.GeneratedPluginRegistrant";

    /** Registers the app's generated plugins through the v1 registry, when the registrant has that form. */
    public static void callGeneratedPluginRegistrant(PluginRegistry registry) {
        callRegistrant(new Class[]{PluginRegistry.class}, new Object[]{registry});
    }

    /** Registers the app's generated plugins on the engine, v1 plugins through the given registry. */
    public static void callGeneratedPluginRegistrant(FlutterEngine engine, PluginRegistry registry) {
        callRegistrant(new Class[]{FlutterEngine.class, PluginRegistry.class}, new Object[]{engine, registry});
    }

    private static void callRegistrant(Class<?>[] types, Object[] args) {
        try {
            ReflectUtils.invokeMethod(Class.forName(REGISTRANT), "registerWith", types, args, new Object[0]);
        } catch (ClassNotFoundException e) {
            // no generated registrant in this build
        }
    }

    public static boolean isJNIAttachedToEngine(FlutterEngine engine) {
        return engine != null && engine.getDartExecutor().getFlutterJNI() != null
                && engine.getDartExecutor().getFlutterJNI().isAttached();
    }

    /** The activity on top of this app's task, or the given context's component when unknown. */
    public static ComponentName getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
            return tasks.get(0).topActivity;
        }
        return new ComponentName(context, context.getClass());
    }

    /** Drops Flutter's extracted-assets timestamps so the assets are extracted again. */
    public static void resetFlutterAssetsTimestamp() {
        Context context = VesselManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        File[] files = context.getDir("flutter", Context.MODE_PRIVATE).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith("res_timestamp-")) {
                file.delete();
            }
        }
    }
}
