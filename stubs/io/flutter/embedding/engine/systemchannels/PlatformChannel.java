// Stand-in for the Flutter embedding: the Dart side's platform requests ("flutter/platform");
// only SystemNavigator.pop is served.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class PlatformChannel {
    private PlatformMessageHandler handler;

    public PlatformChannel(BinaryMessenger messenger) {
        new MethodChannel(messenger, "flutter/platform", JSONMethodCodec.INSTANCE)
                .setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                    @Override
                    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                        // Only pop is served; Flutter also serves clipboard, haptics and system
                        // chrome, and sends no reply while no handler is set.
                        if (handler != null && call.method.equals("SystemNavigator.pop")) {
                            handler.popSystemNavigator();
                            result.success(null);
                        } else {
                            result.notImplemented();
                        }
                    }
                });
    }

    public void setPlatformMessageHandler(PlatformMessageHandler handler) {
        this.handler = handler;
    }

    public interface PlatformMessageHandler {
        void popSystemNavigator();
    }
}
