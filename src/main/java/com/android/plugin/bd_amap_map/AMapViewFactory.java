/*
 * Builds map platform views for Flutter. Each create call decodes the creation-params map into an
 * AMapViewOptions and has it build a controller bound to the shared messenger and the current
 * lifecycle provider. setActivity chooses the lifecycle source: the activity's own Lifecycle when
 * it is a LifecycleOwner, or else a LifecycleCallbacks object. That object copies the
 * application's activity callbacks into a LifecycleRegistry. Replacing the provider does not
 * affect views that already exist.
 */
package com.android.plugin.bd_amap_map;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.amap.api.maps2d.model.CameraPosition;

import com.android.plugin.bd_amap_map.convert.ConvertUtils2;
import com.android.plugin.bd_amap_map.convert.LifecycleProvider;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class AMapViewFactory extends PlatformViewFactory {

    private final BinaryMessenger messenger;
    /**
     * Handed to each controller when it is created.
     */
    private LifecycleProvider lifecycleProvider;

    AMapViewFactory(
            BinaryMessenger messenger, MessageCodec<Object> createArgsCodec, Activity activity) {
        super(createArgsCodec);
        this.messenger = messenger;
        setActivity(activity);
    }

    /** Views created from now on follow this activity's lifecycle. */
    void setActivity(Activity activity) {
        if (activity instanceof LifecycleOwner) {
            // The lambda asks the activity for its Lifecycle each time it is called, and keeps a
            // reference to the activity.
            lifecycleProvider = () -> ((LifecycleOwner) activity).getLifecycle();
        } else {
            // The new instance registers itself with the Application in its constructor.
            lifecycleProvider = new LifecycleCallbacks(activity);
        }
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        Log.d("AMapController","AMapMapViewFactory#create ");
        final AMapViewOptions options = new AMapViewOptions();

        // Null or empty args skip all parsing, so the view uses AMapViewOptions defaults.
        final Map<String, Object> params = (Map<String, Object>) args;
        if (params != null && !params.isEmpty()) {

            if (params.containsKey("options")) {
                try {
                    // If this throws AMapException, the stack trace is printed and the view is
                    // still created with the options as they stand.
                    ConvertUtils2.interpretAMapOptions(params.get("options"), options);
                } catch (com.amap.api.maps2d.AMapException e) {
                    e.printStackTrace();
                }
            }

            if (params.containsKey("initialCameraPosition")) {
                CameraPosition position =
                        ConvertUtils2.toCameraPosition(params.get("initialCameraPosition"));
                // A position that cannot be converted leaves the camera unset in the options.
                if (position != null) {
                    options.setCameraPosition(position);
                }
            }

            if (params.containsKey("markersToAdd")) {
                // Overlay payloads are stored raw and handed to the controller as they are.
                options.setMarkersToAdd(params.get("markersToAdd"));
            }

            if (params.containsKey("polygonsToAdd")) {
                options.setPolygonsToAdd(params.get("polygonsToAdd"));
            }

            if (params.containsKey("polylinesToAdd")) {
                options.setPolylinesToAdd(params.get("polylinesToAdd"));
            }

            if (params.containsKey("circlesToAdd")) {
                options.setCirclesToAdd(params.get("circlesToAdd"));
            }


        }

        // createController also runs the controller's init and applies every stored setting.
        return options.createController(id, context, messenger, lifecycleProvider);
    }

    // Forwards the activity's lifecycle callbacks to a LifecycleRegistry for activities that are not LifecycleOwners.
    private static final class LifecycleCallbacks
            implements Application.ActivityLifecycleCallbacks, LifecycleOwner, LifecycleProvider {

        /**
         * Starts with no events; it moves only as matching callbacks arrive.
         */
        private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
        /**
         * The activity is identified by its hashCode; callbacks for activities with any other hash
         * are ignored.
         */
        private final int activityHash;

        @Override
        public Lifecycle getLifecycle() {
            return lifecycleRegistry;
        }

        private LifecycleCallbacks(Activity activity) {
            // Events the activity went through before this registration are not replayed into the
            // registry.
            activityHash = activity.hashCode();
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity.hashCode() != activityHash) {
                return;
            }
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (activity.hashCode() != activityHash) {
                return;
            }
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity.hashCode() != activityHash) {
                return;
            }
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity.hashCode() != activityHash) {
                return;
            }
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity.hashCode() != activityHash) {
                return;
            }
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity.hashCode() != activityHash) {
                return;
            }
            // Unregistering first means no callbacks reach this object after ON_DESTROY, and the
            // Application no longer holds it.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
    }

}
