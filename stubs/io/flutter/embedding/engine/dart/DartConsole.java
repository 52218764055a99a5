// Stand-in for the Flutter embedding's Dart side: plays the Dart app over an engine's messenger.
// handle("<channel> <method> <json arguments>") sends that call to the platform handler, encoded
// with the codec the channel was set up with (StandardMethodCodec when none was recorded), and
// prints "result <json>", "error <code> <message> <details>" or "not implemented". On an event
// channel, "listen" and "cancel" start and stop the stream. On a message channel the text after
// the channel is the message, and the reply prints as "reply <json>". A reply is read as Dart reads
// it, also in the untagged JSON ([value], [code, message, details]) that a codec writes but its own
// decodeEnvelope refuses. What the platform sends to Dart prints as it comes, from any thread:
// "call <channel> <method> <json>" (answered true, as the app's Dart handlers answer: handled),
// "event <channel> <json>", "event-error <channel> <code> <message> <details>", "end <channel>" or
// "message <channel> <json>".
package io.flutter.embedding.engine.dart;

import android.os.Looper;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryCodec;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodCodec;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.plugin.common.StringCodec;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DartConsole implements DartExecutor.DartSide {
    private static final long REPLY_TIMEOUT_MS = 5000;

    private final DartExecutor executor;
    private final PrintStream out;
    private volatile StringBuilder captured;
    private Runnable whileWaiting;

    public DartConsole(FlutterEngine engine, PrintStream out) {
        this.executor = engine.getDartExecutor();
        this.out = out;
        executor.setDartSide(this);
    }

    /** Runs loop on the main thread while a reply is awaited (the start: its clock and screens), instead of idling the main looper. */
    public void whileWaiting(Runnable loop) {
        whileWaiting = loop;
    }

    /** Sends one line as the Dart side; returns what was printed while it was handled. */
    public synchronized String handle(String line) {
        captured = new StringBuilder();
        try {
            send(line.trim().split("\\s+", 3));
        } catch (JSONException | RuntimeException e) {
            print("failed " + e);
        }
        String text = captured.toString();
        captured = null;
        return text;
    }

    private void send(String[] parts) throws JSONException {
        if (parts[0].isEmpty()) {
            return;
        }
        final String channel = parts[0];
        String method = parts.length > 1 ? parts[1] : "";
        String rest = parts.length > 2 ? parts[2] : "";
        Object codec = executor.codecOf(channel);
        final CountDownLatch done = new CountDownLatch(1);
        if (codec instanceof MessageCodec) {
            sendMessage(channel, (MessageCodec<?>) codec, (method + " " + rest).trim(), done);
        } else {
            final MethodCodec methodCodec = codec instanceof MethodCodec ? (MethodCodec) codec : StandardMethodCodec.INSTANCE;
            Object arguments = rest.isEmpty() ? null : fromJson(new JSONTokener(rest).nextValue());
            ByteBuffer message = methodCodec.encodeMethodCall(new MethodCall(method, arguments));
            executor.dispatchMessageFromDart(channel, message, new BinaryMessenger.BinaryReply() {
                @Override
                public void reply(ByteBuffer reply) {
                    if (reply == null) {
                        print("not implemented");
                    } else {
                        try {
                            print("result " + toJson(decodeEnvelope(methodCodec, reply)));
                        } catch (FlutterException e) {
                            print("error " + e.code + " " + e.getMessage() + " " + toJson(e.details));
                        } catch (RuntimeException e) {
                            print("undecodable " + e);
                        }
                    }
                    done.countDown();
                }
            });
        }
        awaitReply(done);
        if (done.getCount() > 0) {
            print("pending " + channel + " " + method);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void sendMessage(String channel, final MessageCodec codec, String text, final CountDownLatch done)
            throws JSONException {
        Object value;
        if (codec instanceof StringCodec) {
            value = text;
        } else if (codec instanceof BinaryCodec) {
            value = StringCodec.INSTANCE.encodeMessage(text);
        } else {
            value = text.isEmpty() ? null : fromJson(new JSONTokener(text).nextValue());
        }
        executor.dispatchMessageFromDart(channel, codec.encodeMessage(value), new BinaryMessenger.BinaryReply() {
            @Override
            public void reply(ByteBuffer reply) {
                print("reply " + toJson(reply == null ? null : codec.decodeMessage(reply)));
                done.countDown();
            }
        });
    }

    /** Replies posted to the main looper need it to run; under Robolectric it is idled here. */
    private void awaitReply(CountDownLatch done) {
        long deadline = System.currentTimeMillis() + REPLY_TIMEOUT_MS;
        while (done.getCount() > 0 && System.currentTimeMillis() < deadline) {
            if (Looper.myLooper() == Looper.getMainLooper() && whileWaiting != null) {
                whileWaiting.run();
            } else if (Looper.myLooper() == Looper.getMainLooper()) {
                try {
                    Class.forName("org.robolectric.shadows.ShadowLooper").getMethod("idleMainLooper").invoke(null);
                } catch (ReflectiveOperationException e) {
                    return;
                }
            }
            try {
                done.await(10, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Platform to Dart. */
    @Override
    public void onMessage(String channel, ByteBuffer message, BinaryMessenger.BinaryReply reply) {
        Object codec = executor.codecOf(channel);
        ByteBuffer answer = null;
        try {
            if (executor.isStream(channel)) {
                if (message == null) {
                    print("end " + channel);
                } else {
                    try {
                        print("event " + channel + " " + toJson(decodeEnvelope((MethodCodec) codec, message)));
                    } catch (FlutterException e) {
                        print("event-error " + channel + " " + e.code + " " + e.getMessage() + " " + toJson(e.details));
                    }
                }
            } else if (codec instanceof MessageCodec) {
                print("message " + channel + " " + toJson(((MessageCodec<?>) codec).decodeMessage(message)));
            } else {
                MethodCodec methodCodec = codec instanceof MethodCodec ? (MethodCodec) codec : StandardMethodCodec.INSTANCE;
                MethodCall call = methodCodec.decodeMethodCall(message);
                print("call " + channel + " " + call.method + " " + toJson(call.arguments));
                answer = methodCodec.encodeSuccessEnvelope(true);
            }
        } catch (RuntimeException e) {
            print("undecodable " + channel + " " + e);
        }
        if (reply != null) {
            reply.reply(answer);
        }
    }

    /**
     * The envelope as Dart reads it. Where the codec refuses what it wrote itself, untagged JSON
     * (bd_vessel's GsonMethodCodec), Dart reads [value] as the result and [code, message, details]
     * as an error.
     */
    static Object decodeEnvelope(MethodCodec codec, ByteBuffer envelope) {
        try {
            return codec.decodeEnvelope(envelope.duplicate());
        } catch (IllegalArgumentException refused) {
            try {
                JSONArray json = new JSONArray(StringCodec.INSTANCE.decodeMessage(envelope));
                if (json.length() == 1) {
                    return fromJson(json.get(0));
                } else if (json.length() >= 3) {
                    throw new FlutterException(json.getString(0), json.isNull(1) ? null : json.getString(1), fromJson(json.get(2)));
                }
            } catch (JSONException e) {
                // not JSON either
            }
            throw refused;
        }
    }

    /** Prints at once, from whichever thread sends: not behind the line being handled. */
    private void print(String text) {
        synchronized (out) {
            out.println(text);
            StringBuilder lineText = captured;
            if (lineText != null) {
                lineText.append(text).append('\n');
            }
        }
    }

    /** JSON values as Flutter hands them over: maps, lists, Integer/Long/Double, null. */
    static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        } else if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    static String toJson(Object value) {
        Object json = toJsonValue(value);
        return json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
    }

    private static Object toJsonValue(Object value) {
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    object.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
            return object;
        } else if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) array.put(toJsonValue(item));
            return array;
        } else if (value != null && value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) array.put(toJsonValue(Array.get(value, i)));
            return array;
        } else if (value instanceof ByteBuffer) {
            return StringCodec.INSTANCE.decodeMessage((ByteBuffer) value);
        }
        return value == null ? JSONObject.NULL : value;
    }
}
