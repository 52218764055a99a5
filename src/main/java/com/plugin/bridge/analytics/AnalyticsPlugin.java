/*
 * Answers Flutter method-channel calls with values that the native side records in static fields:
 * the startup time, the native view start time, hot-fix info and whether the app was launched from
 * the launcher. It also reports the effective connection type from TTNetInit and can check or
 * clear the clipboard. The static setters must run before the matching calls, otherwise times are
 * reported as 0 and hot-fix info as an empty string. register and onMethodCall first ask
 * PatchProxy whether a replacement handles the call, and they return early if one does.
 */
package com.plugin.bridge.analytics;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.ttnet.TTNetInit;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class AnalyticsPlugin implements MethodChannel.MethodCallHandler {
    public static ChangeQuickRedirect redirect;
    private static long appStartupTime;
    private static long appNativeViewStartTime;
    private static String hotFixInfo;
    public static boolean launchedFromLauncher;
    private final Context context;

    public static void setAppStartupTime(long appStartupTime) {
        AnalyticsPlugin.appStartupTime = appStartupTime;
    }

    public static void setAppNativeViewStartTime(long appNativeViewStartTime) {
        AnalyticsPlugin.appNativeViewStartTime = appNativeViewStartTime;
    }

    public static void setHotFixInfo(String hotFixInfo) {
        AnalyticsPlugin.hotFixInfo = hotFixInfo;
    }

    public static void register(PluginRegistry.Registrar registrar) {
        if (PatchProxy.proxy(new Object[]{registrar}, null, redirect, true, 68998).isSupported) {
            return;
        }
        // The channel name must match the one the Dart side uses to send calls.
        MethodChannel methodChannel = new MethodChannel(registrar.messenger(), "TalkingData_AppAnalytics");
        // Uses the application context, so clipboard lookups do not depend on any one activity.
        AnalyticsPlugin analyticsPlugin = new AnalyticsPlugin(registrar.context().getApplicationContext(), registrar.activity());
        methodChannel.setMethodCallHandler(analyticsPlugin);
    }

    private AnalyticsPlugin(Context context, Activity activity) {
        this.context = context;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{methodCall, result}, this, redirect, false, 68999).isSupported) {
            return;
        }
        // Maps the method name to an action code; 65535 marks an unknown name, which ends at
        // notImplemented.
        char action = 65535;
        switch (methodCall.method) {
            case "getHotFixInfo":
                action = 1;
                break;
            case "getAppNativeViewStartTime":
                action = 0;
                break;
            case "getAppStartupTime":
                action = 6;
                break;
            case "clearClipboard":
                action = 4;
                break;
            case "isLaunchFromLauncher":
                action = 5;
                break;
            case "getEffectiveConnectionType":
                action = 3;
                break;
            case "checkHasClipboard":
                action = 2;
                break;
        }
        if (action == 0) {
            result.success(Long.valueOf(appNativeViewStartTime));
            return;
        }
        if (action == 1) {
            String str = hotFixInfo;
            if (str == null) {
                str = "";
            }
            result.success(str);
            return;
        }
        if (action == 2) {
            ClipboardManager clipboardManager = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
            // True only when the clipboard has text and its primary clip is described as
            // text/plain.
            result.success(clipboardManager.hasText() && clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClipDescription().hasMimeType("text/plain"));
            return;
        }
        if (action == 3) {
            result.success(TTNetInit.getEffectiveConnectionType());
            return;
        }
        // Clearing sets an empty plain-text clip as the primary clip and then reports true.
        if (action == 4) {
            ((ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, null));
            result.success(true);
        } else if (action == 5) {
            result.success(Boolean.valueOf(launchedFromLauncher));
        } else if (action != 6) {
            result.notImplemented();
        } else {
            result.success(Long.valueOf(appStartupTime));
        }
    }

}
