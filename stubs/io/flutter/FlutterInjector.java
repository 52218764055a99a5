// Stand-in for the Flutter embedding: the process-wide loader and deferred component manager.
package io.flutter;

import io.flutter.embedding.engine.deferredcomponents.DeferredComponentManager;
import io.flutter.embedding.engine.loader.FlutterLoader;

public final class FlutterInjector {
    private static FlutterInjector instance;

    private final FlutterLoader flutterLoader;
    private final DeferredComponentManager deferredComponentManager;

    private FlutterInjector(FlutterLoader flutterLoader, DeferredComponentManager deferredComponentManager) {
        this.flutterLoader = flutterLoader;
        this.deferredComponentManager = deferredComponentManager;
    }

    public static synchronized FlutterInjector instance() {
        if (instance == null) {
            instance = new Builder().build();
        }
        return instance;
    }

    public static synchronized void setInstance(FlutterInjector injector) {
        instance = injector;
    }

    public FlutterLoader flutterLoader() {
        return flutterLoader;
    }

    public DeferredComponentManager deferredComponentManager() {
        return deferredComponentManager;
    }

    public static final class Builder {
        private DeferredComponentManager deferredComponentManager;

        public Builder setDeferredComponentManager(DeferredComponentManager deferredComponentManager) {
            this.deferredComponentManager = deferredComponentManager;
            return this;
        }

        public FlutterInjector build() {
            return new FlutterInjector(new FlutterLoader(), deferredComponentManager);
        }
    }
}
