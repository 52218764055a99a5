// Stand-in for the Flutter embedding: method calls and envelopes in the standard binary format.
// A call is the method name then the arguments; a reply starts with 0 and the result, or with 1
// and the error code, message and details (a Throwable as its stack trace).
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class StandardMethodCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec(StandardMessageCodec.INSTANCE);

    private final StandardMessageCodec messageCodec;

    public StandardMethodCodec(StandardMessageCodec messageCodec) {
        this.messageCodec = messageCodec;
    }

    @Override
    public ByteBuffer encodeMethodCall(MethodCall methodCall) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        messageCodec.writeValue(out, methodCall.method);
        messageCodec.writeValue(out, methodCall.arguments);
        return StandardMessageCodec.toBuffer(out);
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer methodCall) {
        // Little endian is fixed here, as in this stub's StandardMessageCodec, while Flutter uses
        // the native byte order.
        methodCall.order(ByteOrder.LITTLE_ENDIAN);
        Object method = messageCodec.readValue(methodCall);
        Object arguments = messageCodec.readValue(methodCall);
        if (method instanceof String && !methodCall.hasRemaining()) {
            return new MethodCall((String) method, arguments);
        }
        throw new IllegalArgumentException("Method call corrupted");
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        messageCodec.writeValue(out, result);
        return StandardMessageCodec.toBuffer(out);
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only the code, message and details follow the flag. This stub does not override
        // encodeErrorEnvelopeWithStacktrace, so any stack trace passed to it is dropped, while
        // Flutter's codec writes it as a fourth value.
        out.write(1);
        messageCodec.writeValue(out, errorCode);
        messageCodec.writeValue(out, errorMessage);
        if (errorDetails instanceof Throwable) {
            StringWriter trace = new StringWriter();
            ((Throwable) errorDetails).printStackTrace(new PrintWriter(trace));
            errorDetails = trace.toString();
        }
        messageCodec.writeValue(out, errorDetails);
        return StandardMessageCodec.toBuffer(out);
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        envelope.order(ByteOrder.LITTLE_ENDIAN);
        byte flag = envelope.get();
        if (flag == 0) {
            Object result = messageCodec.readValue(envelope);
            if (!envelope.hasRemaining()) {
                return result;
            }
        } else if (flag == 1) {
            Object code = messageCodec.readValue(envelope);
            Object message = messageCodec.readValue(envelope);
            Object details = messageCodec.readValue(envelope);
            if (code instanceof String && (message == null || message instanceof String)
                    && !envelope.hasRemaining()) {
                throw new FlutterException((String) code, (String) message, details);
            }
        }
        throw new IllegalArgumentException("Envelope corrupted");
    }
}
