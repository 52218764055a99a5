// Stand-in for the Flutter embedding: the v1 engine behind a FlutterView, with its own messenger
// (a DartExecutor) and plugin registry.
package io.flutter.view;

import android.content.Context;
import io.flutter.app.FlutterPluginRegistry;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;

public class FlutterNativeView implements BinaryMessenger {
    /**
     * Unlike Flutter's native view, whose constructor attaches its FlutterJNI to a native engine,
     * this one never attaches it.
     */
    private final DartExecutor dartExecutor = new DartExecutor(new FlutterJNI());
    private final FlutterPluginRegistry pluginRegistry;
    private boolean applicationIsRunning;

    public FlutterNativeView(Context context) {
        pluginRegistry = new FlutterPluginRegistry(this, context);
    }

    public void runFromBundle(FlutterRunArguments args) {
        if (applicationIsRunning) {
            throw new AssertionError("This Flutter engine instance is already running an application");
        }
        dartExecutor.executeDartEntrypoint(new DartExecutor.DartEntrypoint(args.bundlePath, null, args.entrypoint));
        applicationIsRunning = true;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public FlutterPluginRegistry getPluginRegistry() {
        return pluginRegistry;
    }

    public void detachFromFlutterView() {
        pluginRegistry.detach();
    }

    public void destroy() {
        pluginRegistry.destroy();
        dartExecutor.setDartSide(null);
        applicationIsRunning = false;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        dartExecutor.send(channel, message);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        dartExecutor.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        dartExecutor.setMessageHandler(channel, handler);
    }
}
