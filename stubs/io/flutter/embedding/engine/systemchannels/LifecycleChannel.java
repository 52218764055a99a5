// Stand-in for the Flutter embedding: tells the Dart side the app's lifecycle state.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StringCodec;

/**
 * Flutter's channel also has appIsDetached; this stub offers no detached state.
 */
public class LifecycleChannel {
    private final BasicMessageChannel<String> channel;

    public LifecycleChannel(BinaryMessenger messenger) {
        channel = new BasicMessageChannel<>(messenger, "flutter/lifecycle", StringCodec.INSTANCE);
    }

    public void appIsInactive() {
        channel.send("AppLifecycleState.inactive");
    }

    public void appIsResumed() {
        channel.send("AppLifecycleState.resumed");
    }

    public void appIsPaused() {
        channel.send("AppLifecycleState.paused");
    }
}
