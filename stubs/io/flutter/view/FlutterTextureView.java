// Stand-in for the Flutter embedding (patched): the v1 view on a TextureView, which owns a
// FlutterNativeView and is its messenger. Nothing is drawn.
package io.flutter.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import io.flutter.app.FlutterPluginRegistry;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StringCodec;
import java.nio.ByteBuffer;

public class FlutterTextureView extends TextureView implements BinaryMessenger {
    private FlutterNativeView nativeView;
    private final BasicMessageChannel<String> lifecycleChannel;

    public FlutterTextureView(Context context) {
        this(context, null);
    }

    public FlutterTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nativeView = new FlutterNativeView(context);
        lifecycleChannel = new BasicMessageChannel<>(nativeView, "flutter/lifecycle", StringCodec.INSTANCE);
        Activity activity = FlutterView.activityOf(context);
        if (activity != null) {
            nativeView.getPluginRegistry().attach(activity);
        }
    }

    public FlutterNativeView getFlutterNativeView() {
        return nativeView;
    }

    public FlutterPluginRegistry getPluginRegistry() {
        return nativeView == null ? null : nativeView.getPluginRegistry();
    }

    public void runFromBundle(FlutterRunArguments args) {
        nativeView.runFromBundle(args);
    }

    public void onStart() {
        lifecycleChannel.send("AppLifecycleState.inactive");
    }

    public void onPause() {
        lifecycleChannel.send("AppLifecycleState.inactive");
    }

    public void onPostResume() {
        lifecycleChannel.send("AppLifecycleState.resumed");
    }

    public void onStop() {
        lifecycleChannel.send("AppLifecycleState.paused");
    }

    /** Called when the first frame shows; no frame is ever drawn here. */
    public void onFirstFrame() {
    }

    public void detachActivity() {
        if (nativeView != null) {
            nativeView.detachFromFlutterView();
        }
    }

    public void destroy() {
        if (nativeView != null) {
            nativeView.destroy();
            nativeView = null;
        }
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        if (nativeView != null) {
            nativeView.send(channel, message, callback);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (nativeView != null) {
            nativeView.setMessageHandler(channel, handler);
        }
    }

    public interface Provider {
        FlutterTextureView getFlutterView();
    }
}
