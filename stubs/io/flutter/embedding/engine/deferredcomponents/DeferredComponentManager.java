// Stand-in for the Flutter embedding: installs deferred Dart components for the engine.
package io.flutter.embedding.engine.deferredcomponents;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.systemchannels.DeferredComponentChannel;

/**
 * Installs, loads and uninstalls deferred components by loading unit and component name.
 */
public interface DeferredComponentManager {
    void setJNI(FlutterJNI flutterJNI);

    void setDeferredComponentChannel(DeferredComponentChannel channel);

    void installDeferredComponent(int loadingUnitId, String componentName);

    String getDeferredComponentInstallState(int loadingUnitId, String componentName);

    void loadAssets(int loadingUnitId, String componentName);

    void loadDartLibrary(int loadingUnitId, String componentName);

    boolean uninstallDeferredComponent(int loadingUnitId, String componentName);

    DeferredComponentManager forkInstance();

    void destroy();
}
