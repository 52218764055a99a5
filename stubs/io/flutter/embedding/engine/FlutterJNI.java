// Stand-in for the Flutter embedding: the native engine interface. No native engine runs here;
// an instance counts as attached from creation until its engine is destroyed.
package io.flutter.embedding.engine;

public class FlutterJNI {
    private boolean attached = true;

    public boolean isAttached() {
        return attached;
    }

    void detachFromNativeAndReleaseResources() {
        attached = false;
    }

    public void loadDartDeferredLibrary(int loadingUnitId, String[] searchPaths) {
    }

    /** The native engine would fail its pending load of the unit; no Dart runs here to wait for it. */
    public void deferredComponentInstallFailure(int loadingUnitId, String error, boolean isTransient) {
    }

    public void updateBdcResourcePath(String path) {
    }

    public static void nativeTraceEngineInitApmStartAndEnd(String name, long startMicros) {
    }
}
