// Stand-in for the Flutter embedding's application class, a patched one: onCreate runs the app's
// extra boot (startExtraBoot) before starting the Flutter loader when the app asks for it with
// needBootBeforeFlutterInitialization, and after it otherwise.
package io.flutter.app;

import android.app.Application;
import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.loader.FlutterLoader;

public class FlutterApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        boolean bootFirst = needBootBeforeFlutterInitialization();
        if (bootFirst) {
            startExtraBoot();
        }
        FlutterInjector.instance().flutterLoader().startInitialization(this, new FlutterLoader.Settings());
        if (!bootFirst) {
            startExtraBoot();
        }
    }

    public void startExtraBoot() {
    }

    public boolean needBootBeforeFlutterInitialization() {
        return false;
    }
}
