// Stand-in for the Flutter embedding: does a FlutterActivity's work with its engine: gets the
// engine (from the host or new), configures it once, attaches it to the activity when the host
// wants that, and builds the FlutterView.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineConnectionRegistry;
import io.flutter.plugin.platform.PlatformPlugin;

class FlutterActivityAndFragmentDelegate implements ExclusiveAppComponent<Activity> {
    private final FlutterActivity host;
    private FlutterEngine flutterEngine;
    private boolean isFlutterEngineFromHost;
    private PlatformPlugin platformPlugin;
    private FlutterView flutterView;

    FlutterActivityAndFragmentDelegate(FlutterActivity host) {
        this.host = host;
    }

    FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    boolean isFlutterEngineFromHost() {
        return isFlutterEngineFromHost;
    }

    void onAttach(Context context) {
        if (flutterEngine == null) {
            flutterEngine = host.provideFlutterEngine(context);
            isFlutterEngineFromHost = flutterEngine != null;
            if (flutterEngine == null) {
                flutterEngine = new FlutterEngine(context);
            }
            attachToActivity();
            platformPlugin = host.providePlatformPlugin(host, flutterEngine);
            host.configureFlutterEngine(flutterEngine);
        } else {
            attachToActivity();
        }
    }

    private void attachToActivity() {
        if (host.shouldAttachEngineToActivity()) {
            ((FlutterEngineConnectionRegistry) flutterEngine.getActivityControlSurface())
                    .attachToActivity(this, host.getLifecycle());
        }
    }

    FlutterView onCreateView() {
        flutterView = new FlutterView(host);
        flutterView.attachToFlutterEngine(flutterEngine);
        return flutterView;
    }

    void onResume() {
        flutterEngine.getLifecycleChannel().appIsResumed();
    }

    void onPause() {
        flutterEngine.getLifecycleChannel().appIsInactive();
    }

    void onStop() {
        flutterEngine.getLifecycleChannel().appIsPaused();
    }

    void onDestroyView() {
        if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
        }
    }

    void onDetach() {
        if (host.shouldAttachEngineToActivity()) {
            flutterEngine.getActivityControlSurface().detachFromActivity();
        }
        host.cleanUpFlutterEngine(flutterEngine);
        if (host.shouldDestroyEngineWithHost()) {
            flutterEngine.destroy();
        }
        flutterEngine = null;
        platformPlugin = null;
    }

    @Override
    public void detachFromFlutterEngine() {
        onDestroyView();
        onDetach();
    }

    @Override
    public Activity getAppComponent() {
        return host;
    }
}
