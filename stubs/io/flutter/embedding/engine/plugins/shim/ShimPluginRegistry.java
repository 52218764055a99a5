// Stand-in for the Flutter embedding: the v1 registrar API over an engine. Registrars get the
// engine's messenger and context, and the activity and its listeners while one is attached.
package io.flutter.embedding.engine.plugins.shim;

import android.app.Activity;
import android.content.Context;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShimPluginRegistry implements PluginRegistry {
    private final FlutterEngine flutterEngine;
    private final Map<String, Object> pluginMap = new HashMap<>();
    private final ShimRegistrarAggregator aggregator;

    /** Every shim on one engine shares the one aggregator the engine holds. */
    public ShimPluginRegistry(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
        // Flutter's shim creates and adds a new aggregator per registry; this stub reuses one the
        // engine already has, so registrars from later registries are attached through it too.
        ShimRegistrarAggregator existing =
                (ShimRegistrarAggregator) flutterEngine.getPlugins().get(ShimRegistrarAggregator.class);
        if (existing == null) {
            existing = new ShimRegistrarAggregator();
            flutterEngine.getPlugins().add(existing);
        }
        aggregator = existing;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        if (hasPlugin(pluginKey)) {
            throw new IllegalStateException("Plugin key " + pluginKey + " is already in use");
        }
        pluginMap.put(pluginKey, null);
        ShimRegistrar registrar = new ShimRegistrar(pluginKey);
        aggregator.registrars.add(registrar);
        if (aggregator.context != null) {
            registrar.context = aggregator.context;
        }
        if (aggregator.activityBinding != null) {
            registrar.onAttachedToActivity(aggregator.activityBinding);
        }
        return registrar;
    }

    @Override
    public boolean hasPlugin(String pluginKey) {
        return pluginMap.containsKey(pluginKey);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T valuePublishedByPlugin(String pluginKey) {
        return (T) pluginMap.get(pluginKey);
    }

    /** One engine plugin that passes the engine and activity on to every registrar. */
    private static final class ShimRegistrarAggregator implements FlutterPlugin, ActivityAware {
        final List<ShimRegistrar> registrars = new ArrayList<>();
        Context context;
        ActivityPluginBinding activityBinding;

        @Override
        public void onAttachedToEngine(FlutterPluginBinding binding) {
            context = binding.getApplicationContext();
            for (ShimRegistrar registrar : registrars) registrar.context = context;
        }

        @Override
        public void onDetachedFromEngine(FlutterPluginBinding binding) {
            // Registrars keep their context after this; Flutter's shim drops each registrar's
            // engine binding on detach.
            context = null;
        }

        @Override
        public void onAttachedToActivity(ActivityPluginBinding binding) {
            activityBinding = binding;
            for (ShimRegistrar registrar : registrars) registrar.onAttachedToActivity(binding);
        }

        @Override
        public void onDetachedFromActivityForConfigChanges() {
            onDetachedFromActivity();
        }

        @Override
        public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
            onAttachedToActivity(binding);
        }

        @Override
        public void onDetachedFromActivity() {
            activityBinding = null;
            // Only the references are cleared; Flutter's shim also removes each registrar's
            // listeners from the old binding, while here they stay added to it.
            for (ShimRegistrar registrar : registrars) registrar.activityBinding = null;
        }
    }

    private final class ShimRegistrar implements Registrar {
        private final List<RequestPermissionsResultListener> permissionListeners = new ArrayList<>();
        private final List<ActivityResultListener> resultListeners = new ArrayList<>();
        Context context;
        ActivityPluginBinding activityBinding;
        private final String pluginKey;

        ShimRegistrar(String pluginKey) {
            this.pluginKey = pluginKey;
        }

        @Override
        public Registrar publish(Object value) {
            pluginMap.put(pluginKey, value);
            return this;
        }

        void onAttachedToActivity(ActivityPluginBinding binding) {
            activityBinding = binding;
            for (RequestPermissionsResultListener listener : permissionListeners) {
                binding.addRequestPermissionsResultListener(listener);
            }
            for (ActivityResultListener listener : resultListeners) {
                binding.addActivityResultListener(listener);
            }
        }

        @Override
        public Activity activity() {
            return activityBinding == null ? null : activityBinding.getActivity();
        }

        @Override
        public Context context() {
            return context;
        }

        @Override
        public Context activeContext() {
            return activityBinding == null ? context : activityBinding.getActivity();
        }

        @Override
        public BinaryMessenger messenger() {
            return flutterEngine.getDartExecutor();
        }

        @Override
        public Registrar addRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
            permissionListeners.add(listener);
            if (activityBinding != null) {
                activityBinding.addRequestPermissionsResultListener(listener);
            }
            return this;
        }

        @Override
        public Registrar addActivityResultListener(ActivityResultListener listener) {
            resultListeners.add(listener);
            if (activityBinding != null) {
                activityBinding.addActivityResultListener(listener);
            }
            return this;
        }
    }
}
