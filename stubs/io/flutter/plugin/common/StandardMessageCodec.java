// Stand-in for the Flutter embedding: the standard binary message format (little endian).
// One type byte per value, then its data: sizes take one byte below 254, else 254 and two bytes,
// else 255 and four bytes; doubles and numeric lists are aligned to their element size.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    private static final byte NULL = 0, TRUE = 1, FALSE = 2, INT = 3, LONG = 4, BIGINT = 5,
            DOUBLE = 6, STRING = 7, BYTE_ARRAY = 8, INT_ARRAY = 9, LONG_ARRAY = 10,
            DOUBLE_ARRAY = 11, LIST = 12, MAP = 13, FLOAT_ARRAY = 14;

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeValue(out, message);
        return toBuffer(out);
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        // This stub always reads messages as little endian, while Flutter's codec uses the
        // platform's native byte order, so the two agree only on little endian hardware.
        message.order(ByteOrder.LITTLE_ENDIAN);
        Object value = readValue(message);
        if (message.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return value;
    }

    static ByteBuffer toBuffer(ByteArrayOutputStream stream) {
        byte[] bytes = stream.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        buffer.flip();
        return buffer;
    }

    private static void putInt(ByteArrayOutputStream out, int v) {
        for (int i = 0; i < 4; i++) out.write(v >>> (8 * i));
    }

    private static void putLong(ByteArrayOutputStream out, long v) {
        for (int i = 0; i < 8; i++) out.write((int) (v >>> (8 * i)));
    }

    private static void align(ByteArrayOutputStream out, int alignment) {
        while (out.size() % alignment != 0) out.write(0);
    }

    static void writeSize(ByteArrayOutputStream out, int size) {
        if (size < 254) {
            out.write(size);
        } else if (size <= 0xffff) {
            out.write(254);
            out.write(size);
            out.write(size >>> 8);
        } else {
            out.write(255);
            putInt(out, size);
        }
    }

    static int readSize(ByteBuffer buffer) {
        int value = buffer.get() & 0xff;
        if (value < 254) {
            return value;
        } else if (value == 254) {
            return buffer.getShort() & 0xffff;
        }
        return buffer.getInt();
    }

    static void readAlignment(ByteBuffer buffer, int alignment) {
        int mod = buffer.position() % alignment;
        if (mod != 0) {
            buffer.position(buffer.position() + alignment - mod);
        }
    }

    private static void writeBytes(ByteArrayOutputStream out, byte[] bytes) {
        writeSize(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    protected void writeValue(ByteArrayOutputStream out, Object value) {
        if (value == null || value.equals(null)) {
            out.write(NULL);
        } else if (value instanceof Boolean) {
            out.write((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Number && !(value instanceof Double || value instanceof Float
                || value instanceof Long || value instanceof BigInteger)) {
            // Any Number outside the four excluded types is cut to intValue and sent as an int, so
            // a BigDecimal of 2.5 goes out as the int 2. Flutter's codec writes INT only for
            // Integer, Short and Byte, and throws IllegalArgumentException for other Number types.
            out.write(INT);
            putInt(out, ((Number) value).intValue());
        } else if (value instanceof Long) {
            out.write(LONG);
            putLong(out, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            out.write(DOUBLE);
            align(out, 8);
            putLong(out, Double.doubleToLongBits(((Number) value).doubleValue()));
        } else if (value instanceof BigInteger) {
            out.write(BIGINT);
            writeBytes(out, ((BigInteger) value).toString(16).getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof CharSequence) {
            out.write(STRING);
            writeBytes(out, value.toString().getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            out.write(BYTE_ARRAY);
            writeBytes(out, (byte[]) value);
        } else if (value instanceof int[]) {
            int[] array = (int[]) value;
            out.write(INT_ARRAY);
            writeSize(out, array.length);
            align(out, 4);
            for (int n : array) putInt(out, n);
        } else if (value instanceof long[]) {
            long[] array = (long[]) value;
            out.write(LONG_ARRAY);
            writeSize(out, array.length);
            align(out, 8);
            for (long n : array) putLong(out, n);
        } else if (value instanceof double[]) {
            double[] array = (double[]) value;
            out.write(DOUBLE_ARRAY);
            writeSize(out, array.length);
            align(out, 8);
            for (double d : array) putLong(out, Double.doubleToLongBits(d));
        } else if (value instanceof float[]) {
            float[] array = (float[]) value;
            out.write(FLOAT_ARRAY);
            writeSize(out, array.length);
            align(out, 4);
            for (float f : array) putInt(out, Float.floatToIntBits(f));
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            out.write(LIST);
            writeSize(out, list.size());
            for (Object item : list) writeValue(out, item);
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            out.write(MAP);
            writeSize(out, map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(out, entry.getKey());
                writeValue(out, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '"
                    + value.getClass() + "'");
        }
    }

    /**
     * This method is final and has no per-type hook, so a subclass can add types to writeValue but
     * cannot decode them; Flutter's codec lets subclasses override readValueOfType for that.
     */
    protected final Object readValue(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        byte type = buffer.get();
        switch (type) {
            case NULL:
                return null;
            case TRUE:
                return true;
            case FALSE:
                return false;
            case INT:
                return buffer.getInt();
            case LONG:
                return buffer.getLong();
            case BIGINT:
                return new BigInteger(new String(readBytes(buffer), StandardCharsets.UTF_8), 16);
            case DOUBLE:
                readAlignment(buffer, 8);
                return buffer.getDouble();
            case STRING:
                return new String(readBytes(buffer), StandardCharsets.UTF_8);
            case BYTE_ARRAY:
                return readBytes(buffer);
            case INT_ARRAY: {
                int[] array = new int[readSize(buffer)];
                readAlignment(buffer, 4);
                for (int i = 0; i < array.length; i++) array[i] = buffer.getInt();
                return array;
            }
            case LONG_ARRAY: {
                long[] array = new long[readSize(buffer)];
                readAlignment(buffer, 8);
                for (int i = 0; i < array.length; i++) array[i] = buffer.getLong();
                return array;
            }
            case DOUBLE_ARRAY: {
                double[] array = new double[readSize(buffer)];
                readAlignment(buffer, 8);
                for (int i = 0; i < array.length; i++) array[i] = buffer.getDouble();
                return array;
            }
            case FLOAT_ARRAY: {
                float[] array = new float[readSize(buffer)];
                readAlignment(buffer, 4);
                for (int i = 0; i < array.length; i++) array[i] = buffer.getFloat();
                return array;
            }
            case LIST: {
                int size = readSize(buffer);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) list.add(readValue(buffer));
                return list;
            }
            case MAP: {
                int size = readSize(buffer);
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) map.put(readValue(buffer), readValue(buffer));
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }

    private static byte[] readBytes(ByteBuffer buffer) {
        byte[] bytes = new byte[readSize(buffer)];
        buffer.get(bytes);
        return bytes;
    }
}
