// Stand-in for the Flutter embedding: a plugin attached to an engine, and what it is handed.
package io.flutter.embedding.engine.plugins;

import android.content.Context;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.view.TextureRegistry;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    class FlutterPluginBinding {
        private final Context applicationContext;
        private final FlutterEngine flutterEngine;

        public FlutterPluginBinding(Context applicationContext, FlutterEngine flutterEngine) {
            this.applicationContext = applicationContext;
            this.flutterEngine = flutterEngine;
        }

        public Context getApplicationContext() {
            return applicationContext;
        }

        public FlutterEngine getFlutterEngine() {
            return flutterEngine;
        }

        public BinaryMessenger getBinaryMessenger() {
            return flutterEngine.getDartExecutor();
        }

        public TextureRegistry getTextureRegistry() {
            return flutterEngine.getRenderer();
        }

        public PlatformViewRegistry getPlatformViewRegistry() {
            return flutterEngine.getPlatformViewsController().getRegistry();
        }

        public FlutterAssets getFlutterAssets() {
            return new FlutterAssets() {
                @Override
                public String getAssetFilePathByName(String assetFileName) {
                    // The folder is fixed here; Flutter asks the engine's FlutterLoader, whose
                    // assets folder can be set by the app and is flutter_assets only by default.
                    return "flutter_assets/" + assetFileName;
                }

                @Override
                public String getAssetFilePathByName(String assetFileName, String packageName) {
                    return getAssetFilePathByName("packages/" + packageName + "/" + assetFileName);
                }
            };
        }
    }

    interface FlutterAssets {
        String getAssetFilePathByName(String assetFileName);

        String getAssetFilePathByName(String assetFileName, String packageName);
    }
}
