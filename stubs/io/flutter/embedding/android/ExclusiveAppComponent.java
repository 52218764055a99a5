// Stand-in for the Flutter embedding: the one component (an activity) an engine is attached to.
package io.flutter.embedding.android;

public interface ExclusiveAppComponent<T> {
    void detachFromFlutterEngine();

    T getAppComponent();
}
