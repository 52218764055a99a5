// Stand-in for the Flutter embedding: the engine's binary messenger. Platform code registers its
// channel handlers here; messages it sends go to the Dart side, which here is whatever DartSide is
// set (DartConsole), and the Dart side's messages come in through dispatchMessageFromDart. Each
// channel's codec is recorded as channels are set up, so the Dart side can encode for it.
package io.flutter.embedding.engine.dart;

import android.util.Log;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final FlutterJNI flutterJNI;
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, Object> codecs = new ConcurrentHashMap<>();
    private final Set<String> streams = new HashSet<>();
    private volatile DartSide dartSide;
    private boolean isExecutingDart;

    public DartExecutor(FlutterJNI flutterJNI) {
        this.flutterJNI = flutterJNI;
    }

    public FlutterJNI getFlutterJNI() {
        return flutterJNI;
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        isExecutingDart = true;
    }

    public boolean isExecutingDart() {
        return isExecutingDart;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    /** Platform to Dart. Without a Dart side listening, a reply comes back empty. */
    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        DartSide side = dartSide;
        if (side != null) {
            side.onMessage(channel, received(message), callback);
        } else if (callback != null) {
            callback.reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Dart to platform: the channel's handler answers, or an empty reply means none is set. */
    public void dispatchMessageFromDart(String channel, ByteBuffer message, final BinaryReply dartReply) {
        message = received(message);
        BinaryReply reply = r -> dartReply.reply(received(r));
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
            return;
        }
        try {
            handler.onMessage(message, reply);
        } catch (RuntimeException e) {
            Log.e("DartExecutor", "Uncaught exception in binary message listener", e);
            reply.reply(null);
        }
    }

    /**
     * What the receiver gets: like the engine, the bytes before the buffer's position, as Flutter's
     * codecs leave it; a buffer already flipped (position 0) is taken whole.
     */
    private static ByteBuffer received(ByteBuffer buffer) {
        if (buffer == null || buffer.position() == 0) {
            return buffer;
        }
        ByteBuffer copy = buffer.duplicate();
        copy.flip();
        return copy.slice();
    }

        public void setDartSide(DartSide dartSide) {
        this.dartSide = dartSide;
    }

    /** The MethodCodec or MessageCodec recorded for the channel, or null. */
    public Object codecOf(String channel) {
        return codecs.get(channel);
    }

    public synchronized boolean isStream(String channel) {
        return streams.contains(channel);
    }

    /** Records a channel's codec on the executor behind the messenger, when there is one. */
    public static void noteChannel(BinaryMessenger messenger, String channel, Object codec, boolean stream) {
        DartExecutor executor = of(messenger);
        if (executor != null) {
            executor.codecs.put(channel, codec);
            synchronized (executor) {
                if (stream) {
                    executor.streams.add(channel);
                }
            }
        }
    }

    private static DartExecutor of(BinaryMessenger messenger) {
        if (messenger instanceof DartExecutor) {
            return (DartExecutor) messenger;
        } else if (messenger instanceof io.flutter.view.FlutterNativeView) {
            return ((io.flutter.view.FlutterNativeView) messenger).getDartExecutor();
        } else if (messenger instanceof io.flutter.view.FlutterView) {
            io.flutter.view.FlutterNativeView nativeView = ((io.flutter.view.FlutterView) messenger).getFlutterNativeView();
            return nativeView == null ? null : nativeView.getDartExecutor();
        } else if (messenger instanceof io.flutter.view.FlutterTextureView) {
            io.flutter.view.FlutterNativeView nativeView = ((io.flutter.view.FlutterTextureView) messenger).getFlutterNativeView();
            return nativeView == null ? null : nativeView.getDartExecutor();
        }
        return null;
    }

    /** The Dart side: receives what the platform sends and may reply. */
    public interface DartSide {
        void onMessage(String channel, ByteBuffer message, BinaryReply reply);
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointLibrary;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointLibrary, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointLibrary = dartEntrypointLibrary;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint(io.flutter.FlutterInjector.instance().flutterLoader().findAppBundlePath(), null, "main");
        }
    }
}
