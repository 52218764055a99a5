// Stand-in for the Flutter embedding: finds and loads the app bundle. Nothing native is loaded
// here; initialization only records that it happened.
package io.flutter.embedding.engine.loader;

import android.content.Context;

public class FlutterLoader {
    private Settings settings;
    private boolean initialized;

    /** Only the first call counts, as in Flutter. */
    public void startInitialization(Context applicationContext, Settings settings) {
        // Flutter also rejects calls off the main thread and starts loading the engine here; this
        // stub only keeps the first Settings.
        if (this.settings == null) {
            this.settings = settings;
        }
    }

    public void ensureInitializationComplete(Context applicationContext, String[] args) {
        // Flutter throws IllegalStateException when startInitialization has not run; this stub
        // falls back to default Settings instead.
        if (settings == null) {
            settings = new Settings();
        }
        initialized = true;
    }

    public boolean initialized() {
        return initialized;
    }

    public String findAppBundlePath() {
        return "flutter_assets";
    }

    public String getLookupKeyForAsset(String asset) {
        return findAppBundlePath() + "/" + asset;
    }

    public static class Settings {
        private String nativeLibraryDir;
        private SoLoader soLoader;
        private MonitorCallback monitorCallback;
        private boolean enableAppSoReplace;
        private String nativeAppReplacePath;
        private boolean enableAppResourceReplace;
        private String nativeResourceReplacePath;

        public void setNativeLibraryDir(String nativeLibraryDir) {
            this.nativeLibraryDir = nativeLibraryDir;
        }

        public void setSoLoader(SoLoader soLoader) {
            this.soLoader = soLoader;
        }

        public void setMonitorCallback(MonitorCallback monitorCallback) {
            this.monitorCallback = monitorCallback;
        }

        public boolean isEnableAppSoReplace() {
            return enableAppSoReplace;
        }

        public void setEnableAppSoReplace(boolean enableAppSoReplace) {
            this.enableAppSoReplace = enableAppSoReplace;
        }

        public String getNativeAppReplacePath() {
            return nativeAppReplacePath;
        }

        public void setNativeAppReplacePath(String nativeAppReplacePath) {
            this.nativeAppReplacePath = nativeAppReplacePath;
        }

        public boolean isEnableAppResourceReplace() {
            return enableAppResourceReplace;
        }

        public void setEnableAppResourceReplace(boolean enableAppResourceReplace) {
            this.enableAppResourceReplace = enableAppResourceReplace;
        }

        public String getNativeResourceReplacePath() {
            return nativeResourceReplacePath;
        }

        public void setNativeResourceReplacePath(String nativeResourceReplacePath) {
            this.nativeResourceReplacePath = nativeResourceReplacePath;
        }
    }

    public interface SoLoader {
    }

    public interface MonitorCallback {
        void onMonitor(String key, long duration);
    }
}
