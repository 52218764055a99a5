package com.quatetix.image;

import android.os.Build;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Flutter plugin on channel "aurora_common_image". Only "getPlatformVersion" is handled; every
 * other method replies notImplemented.
 */
public class ImagePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private MethodChannel channel;

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // When the patch proxy reports the call as supported, the patched path replaces this whole
        // body.
        if (PatchProxy.proxy(new Object[]{binding}, this, changeQuickRedirect, false, 474).isSupported) {
            return;
        }
        // Clearing the handler stops the channel from dispatching to this instance after detach.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        if (PatchProxy.proxy(new Object[]{binding}, this, changeQuickRedirect, false, 476).isSupported) {
            return;
        }
        channel = new MethodChannel(binding.getBinaryMessenger(), "aurora_common_image");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 475).isSupported) {
            return;
        }
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else {
            result.notImplemented();
        }
    }
}
