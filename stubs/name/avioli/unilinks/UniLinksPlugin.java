/*
 * Stand-in for the third-party Flutter plugin uni_links, under its own name (no registry serves Flutter plugins).
 * GeneratedPluginRegistrant adds it to the engine. It serves the plugin's public channels to Dart: on
 * "uni_links/messages", getInitialLink (the link the activity was started with) and getLatestLink (the last link
 * seen); on "uni_links/events", each link that reaches the running activity as a new intent. A link is the data of
 * a VIEW intent.
 */
package name.avioli.unilinks;

import android.content.Intent;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class UniLinksPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, EventChannel.StreamHandler,
        PluginRegistry.NewIntentListener {
    private String initialLink;
    private String latestLink;
    private EventChannel.EventSink events;
    private ActivityPluginBinding activity;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        new MethodChannel(binding.getBinaryMessenger(), "uni_links/messages").setMethodCallHandler(this);
        new EventChannel(binding.getBinaryMessenger(), "uni_links/events").setStreamHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding;
        binding.addOnNewIntentListener(this);
        handle(binding.getActivity().getIntent(), true);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activity = binding;
        binding.addOnNewIntentListener(this);
    }

    @Override
    public void onDetachedFromActivity() {
        if (activity != null) {
            activity.removeOnNewIntentListener(this);
            activity = null;
        }
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        handle(intent, false);
        return false;
    }

    private void handle(Intent intent, boolean initial) {
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) {
            return;
        }
        String link = intent.getDataString();
        if (initial) {
            initialLink = link;
        }
        latestLink = link;
        if (events != null) {
            events.success(link);
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("getInitialLink".equals(call.method)) {
            result.success(initialLink);
        } else if ("getLatestLink".equals(call.method)) {
            result.success(latestLink);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink sink) {
        events = sink;
    }

    @Override
    public void onCancel(Object arguments) {
        events = null;
    }
}
