/*
 * Main RTC plugin. On engine attach it stores the binding, gives the application context to
 * RtcEngineManager, handles Dart calls, re-attaches every engine plugin already held in the static
 * registry and registers two native view factories. Dart's createEngine builds an RtcEnginePlugin
 * for an instance id, attaches it to the stored binding and records it in the registry. Because
 * the registry is static, it outlives any single RtcPlugin object and engine binding. The activity
 * callbacks only keep the current Activity in a field. Most methods first defer to PatchProxy.
 */
package com.quatetix.rtc;

import android.app.Activity;

import com.quatetix.rtc.engine.RTCTypeBox;
import com.quatetix.rtc.engine.RtcEngineManager;
import com.quatetix.rtc.engine.RtcEnginePlugin;
import com.quatetix.rtc.engine.RtcEngineRegistry;
import com.quatetix.rtc.view.SurfaceViewFactory;
import com.quatetix.rtc.view.TextureViewFactory;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;

import org.json.JSONObject;

public class RtcPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private MethodChannel channel;
    /**
     * Saved on attach for later createEngine calls and null before that, so a createEngine that
     * arrives before attach passes null to the new plugin.
     */
    private FlutterPlugin.FlutterPluginBinding binding;
    private Activity activity;
    /**
     * Static, so every RtcPlugin instance and the static removeEngine share one registry.
     */
    private final static RtcEngineRegistry engineRegistry = new RtcEngineRegistry();

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        activity = null;
    }

    public static void removeEngine(int insId) {
        if (PatchProxy.proxy(new Object[]{new Integer(insId)}, null, changeQuickRedirect, true, 520).isSupported) {
            return;
        }
        // After removal, later attach and detach fan-outs no longer reach that instance's plugin.
        engineRegistry.removePlugin(insId);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        if (PatchProxy.proxy(new Object[]{binding}, this, changeQuickRedirect, false, 519).isSupported) {
            return;
        }
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        if (PatchProxy.proxy(new Object[]{binding}, this, changeQuickRedirect, false, 517).isSupported) {
            return;
        }
        // Engine plugins are detached before this plugin's own handler is cleared.
        engineRegistry.detachAllFromEngine(binding);
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        if (PatchProxy.proxy(new Object[]{binding}, this, changeQuickRedirect, false, 521).isSupported) {
            return;
        }
        activity = binding.getActivity();
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        if (PatchProxy.proxy(new Object[]{binding}, this, changeQuickRedirect, false, 522).isSupported) {
            return;
        }
        channel = new MethodChannel(binding.getBinaryMessenger(), "com.bytedance.flutter.ve_rtc");
        this.binding = binding;
        // RtcEngineManager keeps the context in a static field, and its engine creation reads it
        // from there.
        RtcEngineManager.setAppContext(binding.getApplicationContext());
        channel.setMethodCallHandler(this);
        // Plugins created under an earlier binding are attached again to this new binding, because
        // the registry is static.
        engineRegistry.attachAllToEngine(binding);
        PlatformViewRegistry registry = binding.getPlatformViewRegistry();
        // Dart must use these two view type names. Each factory receives the same binary
        // messenger.
        registry.registerViewFactory("ByteRtcSurfaceView", new SurfaceViewFactory(binding.getBinaryMessenger()));
        registry.registerViewFactory("ByteRtcTextureView", new TextureViewFactory(binding.getBinaryMessenger()));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 518).isSupported) {
            return;
        }
        // The raw arguments are wrapped for typed reads, with the method name set as the prefix
        // before any getter runs.
        RTCTypeBox args = new RTCTypeBox(call.arguments);
        args.prefix = call.method;

        switch (call.method) {
            case "getSdkVersion":
                String sdkVersion = RtcEngineManager.getSdkVersion();
                result.success(sdkVersion);
                break;
            case "getErrorDescription":
                // The Integer is unboxed into the int parameter, so a null code would throw
                // NullPointerException.
                Integer code = args.getInt("code");
                String errorDescription = RtcEngineManager.getErrorDescription(code);
                result.success(errorDescription);
                break;
            case "createEngine":
                Integer insId = args.getInt("insId");
                RTCTypeBox engineParams = args.getBox("context");
                String appId = engineParams.getString("appId");
                JSONObject parameters = engineParams.getJSONObject("parameters");
                // For example, createEngine with insId 3 attaches a new plugin, stores it under 3
                // in place of any earlier one, and answers Dart with "".
                RtcEnginePlugin plugin = new RtcEnginePlugin(insId, appId, parameters);
                plugin.onAttachedToEngine(binding);
                engineRegistry.addPlugin(insId, plugin);
                result.success("");
                break;
            default:
                result.notImplemented();
                break;
        }
    }
}
