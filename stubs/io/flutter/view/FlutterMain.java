// Stand-in for the Flutter embedding: the v1 static front of the Flutter loader.
package io.flutter.view;

import android.content.Context;
import android.os.Handler;
import io.flutter.FlutterInjector;

public class FlutterMain {
    public static void ensureInitializationComplete(Context applicationContext, String[] args) {
        FlutterInjector.instance().flutterLoader().ensureInitializationComplete(applicationContext, args);
    }

    /**
     * Unlike Flutter, which initializes in the background, this stub blocks the calling thread
     * before posting the callback.
     */
    public static void ensureInitializationCompleteAsync(Context applicationContext, String[] args,
                                                         Handler callbackHandler, Runnable callback) {
        ensureInitializationComplete(applicationContext, args);
        callbackHandler.post(callback);
    }

    public static String findAppBundlePath(Context applicationContext) {
        return FlutterInjector.instance().flutterLoader().findAppBundlePath();
    }

    public static String getLookupKeyForAsset(String asset) {
        return FlutterInjector.instance().flutterLoader().getLookupKeyForAsset(asset);
    }

    public static String getLookupKeyForAsset(String asset, String packageName) {
        return getLookupKeyForAsset("packages/" + packageName + "/" + asset);
    }
}
