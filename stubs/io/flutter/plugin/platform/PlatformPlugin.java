// Stand-in for the Flutter embedding: answers the Dart side's platform requests for an activity.
package io.flutter.plugin.platform;

import android.app.Activity;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public class PlatformPlugin implements PlatformChannel.PlatformMessageHandler {
    private final Activity activity;

    public PlatformPlugin(Activity activity, PlatformChannel platformChannel) {
        this.activity = activity;
        platformChannel.setPlatformMessageHandler(this);
    }

    @Override
    public void popSystemNavigator() {
        activity.finish();
    }
}
