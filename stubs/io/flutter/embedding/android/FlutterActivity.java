// Stand-in for the Flutter embedding: an activity that shows Flutter UI from one engine. onCreate
// gets the engine (provideFlutterEngine, else a new one), configures it (configureFlutterEngine),
// attaches it to this activity when shouldAttachEngineToActivity says so, and sets a FlutterView
// as the content; the lifecycle, results and new intents are passed on to the engine and its plugins.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformPlugin;

public class FlutterActivity extends Activity implements LifecycleOwner {
    protected FlutterActivityAndFragmentDelegate delegate;
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = new FlutterActivityAndFragmentDelegate(this);
        delegate.onAttach(this);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        setContentView(delegate.onCreateView());
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        delegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onPause();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegate.onStop();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (delegate != null && delegate.getFlutterEngine() != null) {
            delegate.onDestroyView();
            delegate.onDetach();
        }
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getFlutterEngine() != null) {
            getFlutterEngine().getActivityControlSurface().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (getFlutterEngine() != null) {
            getFlutterEngine().getActivityControlSurface().onNewIntent(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (getFlutterEngine() != null) {
            getFlutterEngine().getActivityControlSurface().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** The activity itself, as the embedding's host context. */
    public android.content.Context getContext() {
        return this;
    }

    public FlutterEngine getFlutterEngine() {
        return delegate == null ? null : delegate.getFlutterEngine();
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    }

    public PlatformPlugin providePlatformPlugin(Activity activity, FlutterEngine flutterEngine) {
        return new PlatformPlugin(activity, flutterEngine.getPlatformChannel());
    }

    public SplashScreen provideSplashScreen() {
        return null;
    }

    public boolean shouldAttachEngineToActivity() {
        return true;
    }

    /**
     * The patched engine's switch for a host that drives its engine itself: DynamicFlutterActivity
     * calls it by reflection, then reaches Activity's onStart, onStop and onDestroy past these
     * (through SuperMethodUtil) and attaches and detaches the engine on its own. Nothing here needs
     * switching for that.
     */
    public void setBDFlutter(boolean bdFlutter) {
    }

    /** An engine this activity made goes with it; one the host provided stays. */
    public boolean shouldDestroyEngineWithHost() {
        return delegate == null || !delegate.isFlutterEngineFromHost();
    }
}
