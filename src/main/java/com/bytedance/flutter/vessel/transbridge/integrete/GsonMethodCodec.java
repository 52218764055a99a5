/*
 * Implements Flutter's MethodCodec with two wire formats, chosen per value. Call arguments and
 * success values that are maps, lists, strings, numbers, booleans or primitive arrays go out as a
 * tagged StandardMessageCodec body. Anything else, and every error envelope, is written as JSON
 * through GsonMessageCodec. The decoders read the first byte to pick a standard body, tagged JSON
 * or untagged JSON. On input they cannot read, they report a numbered parse-error event through
 * VesselMonitor and then throw IllegalArgumentException.
 */
package com.bytedance.flutter.vessel.transbridge.integrete;

import com.bytedance.flutter.vessel.monitor.VesselMonitor;
import com.bytedance.flutter.vessel.utils.GsonUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodCodec;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StringCodec;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every encoding that has a tag starts with a one-byte type: NORMAL_TYPE (1) is followed by a
 * StandardMessageCodec value, and JSON_TYPE (0) by UTF-8 JSON. A body starting with '{'
 * (LEFT_BRACE, 123), or an envelope starting with '[', is decoded as untagged JSON. The encoders
 * emit only the NORMAL_TYPE tag; their JSON output carries no tag byte.
 */
public final class GsonMethodCodec implements MethodCodec {

    public static final byte JSON_TYPE = 0;
    public static final byte NORMAL_TYPE = 1;
    public static final byte LEFT_BRACE = 123;
    public static ChangeQuickRedirect changeQuickRedirect;
    
    public static final GsonMethodCodec INSTANCE = new GsonMethodCodec();

    
    /**
     * These codes are sent under trans_bridge_parse_error, one per throw site: 1 for an empty
     * method call, 2 for a corrupt standard call, 3 for an unrecognised call, 4 for an empty
     * envelope and 5 for an unrecognised envelope.
     */
    private static final int MONITOR_TYPE_DECODE_1 = 1;
    private static final int MONITOR_TYPE_DECODE_2 = 2;
    private static final int MONITOR_TYPE_DECODE_3 = 3;
    private static final int MONITOR_TYPE_DECODE_4 = 4;
    private static final int MONITOR_TYPE_DECODE_5 = 5;

    private GsonMethodCodec() {
    }

    
    /**
     * Exposes StandardMessageCodec's protected readValue as readValueBy and its writeValue as
     * public, each routed through PatchProxy.proxy first. This lets the outer codec read or write
     * a single standard value next to its own type byte.
     */
    public static class MStandardMessageCodec extends StandardMessageCodec {
        public static ChangeQuickRedirect changeQuickRedirect;

        public Object readValueBy(ByteBuffer buffer) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{buffer}, this, changeQuickRedirect, false, 23478);
            if (result.isSupported) {
                return result.result;
            }
            return super.readValue(buffer);
        }

        
        // Gives direct access to the internal buffer without copying
        static final class ExposedByteArrayOutputStream extends ByteArrayOutputStream {
            /**
             * The backing array is usually longer than size(), so every reader must bound it by
             * size().
             */
            byte[] buffer() {
                return buf;
            }
        }

        @Override
        public void writeValue(ByteArrayOutputStream stream, Object value) {
            if (PatchProxy.proxy(new Object[]{stream, value}, this, changeQuickRedirect, false, 23477).isSupported) {
                return;
            }
            super.writeValue(stream, value);
        }
    }

    
    /**
     * The tag has to be written before the value, because both decoders consume exactly one byte
     * before reading the standard value. The direct buffer is sized exactly, so a 20-byte value
     * encoding gives a 21-byte buffer. That buffer is returned without flip(), with its position
     * at 21, the same as its limit.
     */
    private ByteBuffer convertToStandardCodec(Object message) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 23481);
        if (result.isSupported) {
            return (ByteBuffer) result.result;
        }
        MStandardMessageCodec.ExposedByteArrayOutputStream stream =
                new MStandardMessageCodec.ExposedByteArrayOutputStream();
        stream.write(NORMAL_TYPE);
        new MStandardMessageCodec().writeValue(stream, message);
        ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.buffer(), 0, stream.size());
        return buffer;
    }

    /**
     * Only the outer object is checked. instanceof is false for null, so a null argument or result
     * takes the JSON route. A Map or List holding unsupported objects still goes to
     * StandardMessageCodec, which throws IllegalArgumentException for values it cannot write.
     */
    private boolean isPrimaryType(Object object) {
        return object instanceof int[] || object instanceof byte[]
                || object instanceof Boolean || object instanceof long[]
                || object instanceof double[] || object instanceof Map
                || object instanceof List || object instanceof String
                || object instanceof Number;
    }

    @Override
    public ByteBuffer encodeMethodCall(MethodCall methodCall) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{methodCall}, this, changeQuickRedirect, false, 23486);
        if (result.isSupported) {
            return (ByteBuffer) result.result;
        }
        // Both routes send a map with the keys method and args, and only the type of args decides
        // the route. String args give a tagged standard map; an arbitrary object gives untagged
        // JSON, which decodeMethodCall reads back through its LEFT_BRACE branch when the text
        // starts with '{'.
        Map<String, Object> request = new HashMap<>();
        request.put("method", methodCall.method);
        request.put("args", methodCall.arguments);
        if (isPrimaryType(methodCall.arguments)) {
            return convertToStandardCodec(request);
        } else {
            return GsonMessageCodec.INSTANCE.encodeMessage(request);
        }
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23482);
        if (result.isSupported) {
            return (ByteBuffer) result.result;
        }
        // A null or non-standard value is wrapped in a one-element JSON array, which is the shape
        // decodeEnvelope unwraps as a success.
        if (isPrimaryType(value)) {
            return convertToStandardCodec(value);
        } else {
            JsonArray envelope = new JsonArray();
            envelope.add(GsonUtils.toJsonElement(value));
            return GsonMessageCodec.INSTANCE.encodeMessage(envelope);
        }
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer methodCall) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{methodCall}, this, changeQuickRedirect, false, 23480);
        if (result.isSupported) {
            return (MethodCall) result.result;
        }
        // An empty buffer has no type byte to read.
        if (!methodCall.hasRemaining()) {
            sendMonitorEvent(MONITOR_TYPE_DECODE_1);
            throw new IllegalArgumentException("Message corrupted");
        }
        methodCall.order(ByteOrder.nativeOrder());
        // get() consumes the type byte, so the tagged branches read from position 1; the untagged
        // branch resets to 0.
        final byte flag = methodCall.get();
        if(flag == NORMAL_TYPE) {
            // The standard body must be a map. Any other value throws ClassCastException here,
            // without a monitor event.
            Map request =  (Map)new MStandardMessageCodec().readValueBy(methodCall);
            Object method = request.get("method");
            Object args = request.get("args");
            // A missing or non-string method name counts as corruption, and so does any byte left
            // over after the map.
            if (!(method instanceof String) || methodCall.hasRemaining()) {
                sendMonitorEvent(MONITOR_TYPE_DECODE_2);
                throw new IllegalArgumentException("Method call corrupted");
            }
            return new MethodCall((String) method, args);
        }
        
        if(flag == JSON_TYPE) {
            // slice() makes the JSON text start just after the tag byte. The body must be a JSON
            // object, or getAsJsonObject throws. The arguments stay a Gson JsonElement rather than
            // being converted to Java maps or lists. An empty method name, or a parse result that
            // is not a JsonElement, falls through to code 3.
            Object message = GsonMessageCodec.INSTANCE.decodeMessage(methodCall.slice());

            if(message instanceof JsonElement) {
                JsonObject methodCallObject = ((JsonElement)message).getAsJsonObject();
                String method = methodCallObject.get("method").getAsString();
                JsonElement args = methodCallObject.get("args");
                if (method != null && method.length() >0) {
                    return new MethodCall(method, (Object) args);
                }
            }

        }
        
        // Plain JSON without a type byte: re-read from the start
        if (flag == LEFT_BRACE) {
            // Any exception here is printed and swallowed, so malformed untagged JSON ends in code
            // 3 like any unknown first byte.
            try {
                ((Buffer) methodCall).position(0);
                Object message = GsonMessageCodec.INSTANCE.decodeMessage(methodCall);
                if(message instanceof JsonElement) {
                    JsonObject methodCallObject = ((JsonElement)message).getAsJsonObject();
                    String method = methodCallObject.get("method").getAsString();
                    JsonElement args = methodCallObject.get("args");
                    if (method != null && method.length() >0) {
                        return new MethodCall(method, (Object) args);
                    }
                }
            } catch(Throwable e) {
                e.printStackTrace();
            }
        }
        // This is reached for any other first byte, and for a handled byte whose body did not
        // yield a call. The exception message carries the bytes from the buffer's current
        // position, decoded as text.
        sendMonitorEvent(MONITOR_TYPE_DECODE_3);
        throw new IllegalArgumentException(
                "Invalid method call: " + StringCodec.INSTANCE.decodeMessage(methodCall.slice()));
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) throws FlutterException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{envelope}, this, changeQuickRedirect, false, 23479);
        if (result.isSupported) {
            return result.result;
        }
        if (!envelope.hasRemaining()) {
            sendMonitorEvent(MONITOR_TYPE_DECODE_4);
            throw new IllegalArgumentException("Message corrupted");
        }
        // Native order for the standard codec's multi-byte values, as in decodeMethodCall.
        envelope.order(ByteOrder.nativeOrder());
        final byte flag = envelope.get();
        
        if(flag == NORMAL_TYPE) {
            // This returns whatever standard value follows the tag and, unlike decodeMethodCall,
            // does not check for trailing bytes.
            return new MStandardMessageCodec().readValueBy(envelope);
        }
        
        if(flag == JSON_TYPE) {
            Object message = GsonMessageCodec.INSTANCE.decodeMessage(envelope.slice());
            // One element means success. Three elements mean an error of code, message and
            // details, thrown as IllegalArgumentException. For example, ["E1","bad input",null]
            // gives "Result error: E1 bad input null". Any other size, including the four-element
            // array from encodeErrorEnvelopeWithStacktrace, falls through to code 5.
            if (message instanceof JsonArray) {
                JsonArray elements = (JsonArray) message;
                if (elements.size() == 1) {
                    return elements.get(0);
                }
                if (elements.size() == 3) {
                    String code = elements.get(0).getAsString();
                    String errorMessage = elements.get(1).getAsString();
                    JsonElement errorDetails = elements.get(2);
                    throw new IllegalArgumentException(
                            "Result error: " + code.toString() + " " + errorMessage + " "
                                    + errorDetails);
                }
            }
        }
        
        // Plain JSON without a type byte: re-read from the start
        if (flag == LEFT_BRACE || flag == '[') {
            ((Buffer) envelope).position(0);
            // Nothing is caught here, so malformed JSON, or error parts that are not strings,
            // throw from the parser or from getAsString without a monitor event.
            Object message = GsonMessageCodec.INSTANCE.decodeMessage(envelope);
            if (message instanceof JsonArray) {
                JsonArray elements = (JsonArray) message;
                if (elements.size() == 1) {
                    return elements.get(0);
                }
                if (elements.size() == 3) {
                    String code = elements.get(0).getAsString();
                    String errorMessage = elements.get(1).getAsString();
                    JsonElement errorDetails = elements.get(2);
                    throw new IllegalArgumentException(
                            "Result error: " + code.toString() + " " + errorMessage + " "
                                    + errorDetails);
                }
            }
        }
        sendMonitorEvent(MONITOR_TYPE_DECODE_5);
        // ByteBuffer.toString() gives the position, limit and capacity, not the contents.
        throw new IllegalArgumentException("Invalid envelope: " + envelope.toString());
    }

    
    /**
     * This is called just before each throw, so the event is sent even though the caller then gets
     * an exception.
     */
    private void sendMonitorEvent(int errorCode) {
        if (PatchProxy.proxy(new Object[]{errorCode}, this, changeQuickRedirect, false, 23485).isSupported) {
            return;
        }
        JSONObject category = new JSONObject();
        try {
            // put with a non-null key and an int value does not throw, so the empty catch never
            // runs in practice.
            category.put("trans_bridge_parse_error", errorCode);
        } catch (JSONException ignored) {
        }
            VesselMonitor.getInstance().monitorEvent("flutter_vessel_analysis",
                    category, null, null);
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{errorCode, errorMessage, errorDetails}, this, changeQuickRedirect, false, 23483);
        if (result.isSupported) {
            return (ByteBuffer) result.result;
        }
        // Error envelopes always go out as untagged JSON arrays of code, message and details, the
        // three-element form that decodeEnvelope turns into an exception. A null code or message
        // is added as JSON null.
        JsonArray envelope = new JsonArray();
        envelope.add(errorCode);
        envelope.add(errorMessage);
        envelope.add(GsonUtils.toJsonElement(errorDetails));
        return GsonMessageCodec.INSTANCE.encodeMessage(envelope);
    }

    @Override
    public ByteBuffer encodeErrorEnvelopeWithStacktrace(String errorCode, String errorMessage, Object errorDetails, String errorStacktrace) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{errorCode, errorMessage, errorDetails, errorStacktrace}, this, changeQuickRedirect, false, 23484);
        if (result.isSupported) {
            return (ByteBuffer) result.result;
        }
        // This is the same as encodeErrorEnvelope with the stack trace as a fourth element.
        JsonArray envelope = new JsonArray();
        envelope.add(errorCode);
        envelope.add(errorMessage);
        envelope.add(GsonUtils.toJsonElement(errorDetails));
        envelope.add(errorStacktrace);
        return GsonMessageCodec.INSTANCE.encodeMessage(envelope);
    }
}
