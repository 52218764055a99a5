// Stand-in for the Flutter embedding: an engine's plugins, attached to the engine when added and
// to the engine's activity while one is attached, which passes on its results and new intents.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.lifecycle.Lifecycle;
import io.flutter.embedding.android.ExclusiveAppComponent;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps an engine's plugins by class, attaching each to the engine when added and, while an
 * activity is attached, to that activity too. Permission results, activity results and new intents
 * go to the listeners that plugins registered on the current activity binding, and the call
 * returns true when any listener handles it. Unlike Flutter's registry, only ActivityAware gets
 * attach and detach calls; plugins aware of services, broadcast receivers or content providers get
 * none.
 */
public class FlutterEngineConnectionRegistry implements PluginRegistry, ActivityControlSurface {
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private ActivityBinding activityBinding;

    FlutterEngineConnectionRegistry(Context appContext, FlutterEngine engine) {
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(appContext, engine);
    }

    @Override
    public void add(FlutterPlugin plugin) {
        if (has(plugin.getClass())) {
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (plugin instanceof ActivityAware && activityBinding != null) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    @Override
    public boolean has(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.containsKey(pluginClass);
    }

    @Override
    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    @Override
    public void remove(Class<? extends FlutterPlugin> pluginClass) {
        FlutterPlugin plugin = plugins.remove(pluginClass);
        if (plugin != null) {
            if (plugin instanceof ActivityAware && activityBinding != null) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
            plugin.onDetachedFromEngine(pluginBinding);
        }
    }

    void destroy() {
        detachFromActivity();
        for (Class<? extends FlutterPlugin> pluginClass : new ArrayList<>(plugins.keySet())) {
            remove(pluginClass);
        }
    }

    private Activity attachedActivity() {
        return activityBinding == null ? null : activityBinding.activity;
    }

    public void attachToActivity(ExclusiveAppComponent<Activity> component, Lifecycle lifecycle) {
        attachToActivity(component.getAppComponent(), lifecycle);
    }

    public void attachToActivity(Activity activity, Lifecycle lifecycle) {
        if (activityBinding != null) {
            detachFromActivity();
        }
        activityBinding = new ActivityBinding(activity, lifecycle);
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }

    @Override
    public void detachFromActivity() {
        if (activityBinding == null) {
            return;
        }
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
        activityBinding = null;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        boolean handled = false;
        if (activityBinding != null) {
            for (io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener
                    : new ArrayList<>(activityBinding.permissionListeners)) {
                handled = listener.onRequestPermissionsResult(requestCode, permissions, grantResult) || handled;
            }
        }
        return handled;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        if (activityBinding != null) {
            for (io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener
                    : new ArrayList<>(activityBinding.resultListeners)) {
                handled = listener.onActivityResult(requestCode, resultCode, data) || handled;
            }
        }
        return handled;
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (activityBinding != null) {
            for (io.flutter.plugin.common.PluginRegistry.NewIntentListener listener
                    : new ArrayList<>(activityBinding.newIntentListeners)) {
                listener.onNewIntent(intent);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
    }

    private static final class ActivityBinding implements ActivityPluginBinding {
        final Activity activity;
        final HiddenLifecycleReference lifecycle;
        final List<io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener> permissionListeners = new ArrayList<>();
        final List<io.flutter.plugin.common.PluginRegistry.ActivityResultListener> resultListeners = new ArrayList<>();
        final List<io.flutter.plugin.common.PluginRegistry.NewIntentListener> newIntentListeners = new ArrayList<>();

        ActivityBinding(Activity activity, Lifecycle lifecycle) {
            this.activity = activity;
            this.lifecycle = new HiddenLifecycleReference(lifecycle);
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public Object getLifecycle() {
            return lifecycle;
        }

        @Override
        public void addRequestPermissionsResultListener(io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener) {
            permissionListeners.add(listener);
        }

        @Override
        public void removeRequestPermissionsResultListener(io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener) {
            permissionListeners.remove(listener);
        }

        @Override
        public void addActivityResultListener(io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener) {
            resultListeners.add(listener);
        }

        @Override
        public void removeActivityResultListener(io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener) {
            resultListeners.remove(listener);
        }

        @Override
        public void addOnNewIntentListener(io.flutter.plugin.common.PluginRegistry.NewIntentListener listener) {
            newIntentListeners.add(listener);
        }

        @Override
        public void removeOnNewIntentListener(io.flutter.plugin.common.PluginRegistry.NewIntentListener listener) {
            newIntentListeners.remove(listener);
        }
    }
}
