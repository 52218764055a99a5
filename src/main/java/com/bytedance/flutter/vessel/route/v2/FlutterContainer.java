package com.bytedance.flutter.vessel.route.v2;

/**
 * A page that can hold the shared engine's view.
 */
public interface FlutterContainer {
    void detachFromEngineIfNeeded();
}
