// Stand-in for the Flutter embedding: a stream over a named channel. The Dart side's "listen" and
// "cancel" method calls start and stop it; events go back as success or error envelopes, the end
// of the stream as an empty message.
package io.flutter.plugin.common;

import io.flutter.embedding.engine.dart.DartExecutor;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;

    public EventChannel(BinaryMessenger messenger, String name) {
        this(messenger, name, StandardMethodCodec.INSTANCE);
    }

    public EventChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setStreamHandler(final StreamHandler handler) {
        DartExecutor.noteChannel(messenger, name, codec, true);
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            private final AtomicReference<EventSink> activeSink = new AtomicReference<>();

            @Override
            public void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
                MethodCall call = codec.decodeMethodCall(message);
                if (call.method.equals("listen")) {
                    EventSink sink = new Sink();
                    if (activeSink.getAndSet(sink) != null) {
                        // An exception from this onCancel propagates with no reply; Flutter's
                        // channel catches and logs it, then goes on to onListen.
                        handler.onCancel(null);
                    }
                    try {
                        handler.onListen(call.arguments, sink);
                        reply.reply(codec.encodeSuccessEnvelope(null));
                    } catch (RuntimeException e) {
                        activeSink.set(null);
                        reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                    }
                } else if (call.method.equals("cancel")) {
                    if (activeSink.getAndSet(null) != null) {
                        try {
                            handler.onCancel(call.arguments);
                            reply.reply(codec.encodeSuccessEnvelope(null));
                        } catch (RuntimeException e) {
                            reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                        }
                    } else {
                        reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
                    }
                } else {
                    reply.reply(null);
                }
            }

            final class Sink implements EventSink {
                /**
                 * A plain field, checked and then set in two steps; Flutter's sink uses an
                 * AtomicBoolean, so a second endOfStream racing on another thread is blocked
                 * there.
                 */
                private boolean ended;

                private boolean active() {
                    return !ended && activeSink.get() == this;
                }

                @Override
                public void success(Object event) {
                    if (active()) {
                        messenger.send(name, codec.encodeSuccessEnvelope(event));
                    }
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    if (active()) {
                        messenger.send(name, codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                    }
                }

                @Override
                public void endOfStream() {
                    if (active()) {
                        ended = true;
                        messenger.send(name, null);
                    }
                }
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
