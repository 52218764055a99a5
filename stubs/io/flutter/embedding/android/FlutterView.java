// Stand-in for the Flutter embedding: the view that shows an engine's UI. It holds a
// FlutterSurfaceView; nothing is drawn, and the UI counts as shown once an engine is attached.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;
import java.util.LinkedHashSet;
import java.util.Set;

public class FlutterView extends FrameLayout {
    private final Set<FlutterUiDisplayListener> firstFrameListeners = new LinkedHashSet<>();
    private FlutterEngine flutterEngine;

    public FlutterView(Context context) {
        super(context);
        addView(new FlutterSurfaceView(context));
    }

    public void attachToFlutterEngine(FlutterEngine flutterEngine) {
        if (this.flutterEngine == flutterEngine) {
            return;
        }
        if (this.flutterEngine != null) {
            detachFromFlutterEngine();
        }
        this.flutterEngine = flutterEngine;
        flutterEngine.getPlatformViewsController().attachToView();
        for (FlutterUiDisplayListener listener : new LinkedHashSet<>(firstFrameListeners)) {
            listener.onFlutterUiDisplayed();
        }
    }

    public void detachFromFlutterEngine() {
        if (flutterEngine != null) {
            flutterEngine.getPlatformViewsController().detachFromView();
            flutterEngine = null;
            for (FlutterUiDisplayListener listener : new LinkedHashSet<>(firstFrameListeners)) {
                listener.onFlutterUiNoLongerDisplayed();
            }
        }
    }

    public boolean isAttachedToFlutterEngine() {
        return flutterEngine != null;
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return flutterEngine;
    }

    public void addOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        firstFrameListeners.add(listener);
    }

    public void removeOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        firstFrameListeners.remove(listener);
    }
}
