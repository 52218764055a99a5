/*
 * Registers the web view platform view factory when attached to an engine and schedules a spare
 * web view for later use. Attaching to an activity gives the file chooser that activity and adds
 * listeners that forward activity results and permission answers to it. Detaching removes those
 * listeners, cancels any open chooser dialog and clears the activity. Configuration changes reuse
 * the same detach and attach paths, so the listeners are registered exactly once per binding.
 */
package io.flutter.plugins.webviewflutter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugins.webviewflutter.precreate.AuroraWebViewPreCreateManager;

import java.util.Map;

/**
 * The webview_flutter fork: registers the "plugins.flutter.io/webview" platform view, pre-creates
 * a web view, and routes the activity's results and permission answers to the file chooser.
 */
public class WebViewFlutterPlugin implements FlutterPlugin, ActivityAware {
    /**
     * The listeners are kept in final fields so the same instances can be removed in
     * onDetachedFromActivity.
     */
    private final PluginRegistry.ActivityResultListener resultListener = new PluginRegistry.ActivityResultListener() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
            return FlutterWebViewFileChooser.onActivityResult(requestCode, resultCode, data);
        }
    };
    private final PluginRegistry.RequestPermissionsResultListener permissionListener = new PluginRegistry.RequestPermissionsResultListener() {
        @Override
        public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            return FlutterWebViewFileChooser.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    };
    private ActivityPluginBinding activityBinding;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        final BinaryMessenger messenger = binding.getBinaryMessenger();
        // The messenger is captured once; each view id gets its own FlutterWebView with params
        // decoded by StandardMessageCodec and no container view.
        binding.getPlatformViewRegistry().registerViewFactory("plugins.flutter.io/webview",
                new PlatformViewFactory(StandardMessageCodec.INSTANCE) {
                    @SuppressWarnings("unchecked")
                    @Override
                    public PlatformView create(Context context, int id, Object args) {
                        return new FlutterWebView(context, messenger, id, (Map<String, Object>) args, (View) null);
                    }
                });
        // Only schedules the spare view; it is built later, when the main thread is idle.
        AuroraWebViewPreCreateManager.preCreate(binding.getApplicationContext());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // Kept so the listeners can be removed from this binding on detach.
        activityBinding = binding;
        FlutterWebViewFileChooser.setActivity(binding.getActivity());
        binding.addActivityResultListener(resultListener);
        binding.addRequestPermissionsResultListener(permissionListener);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change is treated as a full detach; the reattach call adds everything
        // back.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        // The null check makes a detach without an attach, or a second detach, skip listener
        // removal.
        if (activityBinding != null) {
            activityBinding.removeActivityResultListener(resultListener);
            activityBinding.removeRequestPermissionsResultListener(permissionListener);
            activityBinding = null;
        }
        // The chooser's dialog is cancelled before its activity is cleared, so no dialog outlives
        // the activity.
        FlutterWebViewFileChooser.cancelDialog();
        FlutterWebViewFileChooser.setActivity(null);
    }
}
