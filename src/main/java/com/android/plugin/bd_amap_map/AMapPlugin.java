package com.android.plugin.bd_amap_map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformViewRegistry;

/**
 * AMap plugin for Flutter; registers the map platform view factory once an activity is attached.
 */
public class AMapPlugin implements FlutterPlugin, ActivityAware{

    /**
     * Static, so the latest binding is shared by all plugin instances; detaching clears it.
     */
    private static ActivityPluginBinding activityBinding;
    private PlatformViewRegistry viewRegistry;
    private BinaryMessenger messenger;
    /** Registered once; each later attach points it at the new activity. */
    private AMapViewFactory factory;

    public AMapPlugin() {
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Config-change detach and reattach go through the normal paths, so each reattach
        // points the factory registered under the view type at the new activity.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
        onAttachedToActivity(activityPluginBinding);
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        viewRegistry = binding.getPlatformViewRegistry();
        messenger = binding.getBinaryMessenger();
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {

    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activityBinding = binding;
        // The factory is registered only after onAttachedToEngine has set the messenger and
        // registry. The view type string must match the one used on the Dart side.
        if (messenger != null) {
            if (factory != null) {
                factory.setActivity(binding.getActivity());
            } else if (null != viewRegistry) {
                factory =
                        new AMapViewFactory(messenger, StandardMessageCodec.INSTANCE, binding.getActivity());
                viewRegistry.registerViewFactory("com.flutter.plugin/amp_maps", factory);
            }

        }

    }

    @Override
    public void onDetachedFromActivity() {
        activityBinding = null;
    }

}
