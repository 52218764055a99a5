/*
 * Keeps one process-wide map from message type to Handler. Callers register handlers, isHandled
 * asks whether a body's type has one, and handle passes the body and inbox type on to it.
 */
package com.bytedance.im.core.msgtype;

import com.bytedance.im.core.proto.MessageBody;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Message types the app handles itself instead of storing them: a handler per type.
 */
public final class MessageTypeHandler {
    public interface Handler {
        void handle(int inboxType, MessageBody body);
    }

    private static final MessageTypeHandler INSTANCE = new MessageTypeHandler();
    /**
     * Concurrent map, so registering and dispatching may happen on different threads; it rejects a
     * null handler.
     */
    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();

    public static MessageTypeHandler getInstance() {
        return INSTANCE;
    }

    /**
     * A second register for the same type replaces the first handler.
     */
    public void register(int messageType, Handler handler) {
        handlers.put(messageType, handler);
    }

    public static boolean isHandled(MessageBody body) {
        return body != null && body.message_type != null && INSTANCE.handlers.containsKey(body.message_type);
    }

    public void handle(int inboxType, MessageBody body) {
        // A null body, a null type or a type with no handler is dropped without any call or error.
        Handler handler = body == null || body.message_type == null ? null : handlers.get(body.message_type);
        if (handler != null) {
            handler.handle(inboxType, body);
        }
    }
}
