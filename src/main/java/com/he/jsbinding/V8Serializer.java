/*
 * Converts org.json values to and from a compact little-endian binary stream in which every value
 * starts with a one-byte tag from the constants below. serialize hands the value to a Serializer,
 * which reuses JSONStringer's traversal but replaces its text output, so nested members come back
 * through key and value and are written as tags, zigzag varints, doubles and one- or two-byte
 * strings into a growing heap buffer. That buffer is then copied into an exactly sized direct
 * buffer. deserialize rewinds a buffer and has a Deserializer read one value recursively,
 * rejecting any leftover bytes. Both sides number shared instances in the order they are first
 * met, so a repeated JSONObject, JSONArray or byte array travels as a back-reference index.
 */
package com.he.jsbinding;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class V8Serializer {
    /**
     * Reads one tagged value recursively from a single buffer; the buffer position is the only
     * cursor, so each read must consume exactly the bytes of its value.
     */
    static class Deserializer {
        /**
         * Unique sentinels returned for end tags so the container loops can stop on identity; they
         * never appear in decoded results.
         */
        private static final Object END_OBJECT_TAG = new Object();
        private static final Object END_ARRAY_TAG = new Object();
        private static final Object END_SPARSE_ARRAY_TAG = new Object();

        /**
         * Values that may be back-referenced, in the order their tags were read; a reference index
         * is a position in this list, so every registering case must add before reading children.
         */
        private final Vector<Object> objects = new Vector<>();
        private final ByteBuffer buffer;

        Deserializer(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        /**
         * Decodes an unsigned LEB128 varint of up to five bytes: a negative signed byte means the
         * continuation bit is set, so another 7 bits are merged in.
         */
        private static int nextVarint(ByteBuffer buffer) {
            int value = buffer.get();
            if (value < 0) {
                // Example: bytes 0xAC 0x02 give -84 first, -84 & 0x7F = 44, plus 2 << 7 = 256, so
                // 300; that result is positive and decoding stops.
                value = value & 0x7F | buffer.get() << 7;
                if (value <= 0) {
                    value = value & 0x3FFF | buffer.get() << 14;
                    if (value <= 0) {
                        value = value & 0x1FFFFF | buffer.get() << 21;
                        if (value <= 0) {
                            value = value & 0xfffffff | buffer.get() << 28;
                        }
                    }
                }
            }
            return value;
        }

        /**
         * Same scheme as nextVarint but accumulates into a long, allowing up to nine bytes, for
         * int32 and uint32 payloads.
         */
        private static long nextVarlong(ByteBuffer buffer) {
            long value = buffer.get();
            if (value < 0) {
                value = value & 0x7FL | buffer.get() << 7;
                if (value <= 0) {
                    value = value & 0x3FFFL | buffer.get() << 14;
                    if (value <= 0) {
                        value = value & 0x1FFFFFL | buffer.get() << 21;
                        if (value <= 0) {
                            // From this shift on, the byte is widened to long before shifting so
                            // the high bits are not lost to int overflow.
                            value = value & 0xfffffffL | (long) buffer.get() << 28;
                            if (value <= 0) {
                                value = value & 0x7ffffffffL | (long) buffer.get() << 35;
                                if (value <= 0) {
                                    value = value & 0x3ffffffffffL | (long) buffer.get() << 42;
                                    if (value <= 0) {
                                        value = value & 0x1fffffffffffL | (long) buffer.get() << 49;
                                        if (value <= 0) {
                                            value = value & 0xffffffffffffffL | (long) buffer.get() << 56;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return value;
        }

        /**
         * Dispatches on the tag byte just consumed; containers recurse through this method until
         * their end sentinel, and padding bytes recurse to the next real tag.
         */
        private Object readValue() throws JSONException {
            final byte tag = buffer.get();
            switch (tag) {
                case kNull:
                    return JSONObject.NULL;
                case kUndefined:
                case kTheHole:
                    return null;
                case kInt32:
                    // Zigzag maps small magnitudes of either sign to small codes: 3 decodes as (3
                    // >> 1) ^ -(3 & 1) = 1 ^ -1 = -2, and 10 decodes as 5.
                    final long value = nextVarlong(buffer);
                    // zigzag decoding
                    return   (int)(value >> 1) ^ -((int)value & 1);
                case kUint32:
                    return nextVarlong(buffer);
                case kDouble:
                    return buffer.getDouble();

                // A sparse array is registered before its elements so that references inside it
                // can point back to it.
                case kBeginSparseJSArray: {
                    final JSONArray array = new JSONArray();
                    objects.add(array);

                    // Declared length; slots never given a key are filled with null below.
                    final int size = nextVarint(buffer);

                    while (true) {
                        final Object key = readValue();
                        if (key == END_SPARSE_ARRAY_TAG) {
                            break;
                        }

                        final Object value1 = readValue();
                        // Only integer keys become array slots; any other property key is read
                        // along with its value and then dropped.
                        if (key instanceof Integer) {
                            array.put((int) key, value1);
                        }
                    }

                    // Pads the tail up to the declared length: with size 5 and keys 0 and 2,
                    // length is 3, so nulls are appended at 3 and 4.
                    for (int i = array.length(); i < size; i++) {
                        array.put(null);
                    }

                    return array;
                }
                case kBeginDenseJSArray: {
                    final JSONArray array = new JSONArray();
                    objects.add(array);

                    final int size = nextVarint(buffer);
                    // Reads exactly size elements; the loop after them discards any further values
                    // until the dense end tag arrives.
                    for (int i = 0; i < size; i++) {
                        array.put(readValue());
                    }
                    // Read out the end tag and ignore it.
                    while (readValue() != END_ARRAY_TAG) {
                    }

                    return array;
                }
                // Keys and values alternate until the end sentinel; the object is registered first
                // so nested references can reach it.
                case kBeginJSObject: {
                    final JSONObject object = new JSONObject();
                    objects.add(object);

                    while (true) {
                        Object key = readValue();
                        if (key == END_OBJECT_TAG) {
                            break;
                        }
                        // Numeric keys such as an int32 7 are stored as the string "7", since
                        // JSONObject keys must be strings.
                        if (!(key instanceof String)) {
                            key = String.valueOf(key);
                        }
                        final Object value1 = readValue();
                        object.put((String) key, value1);
                    }
                    return object;
                }
                // The end tag carries a property count and a length varint, both already known
                // from the stream, so they are skipped.
                case kEndDenseJSArray:
                    skipVarint(buffer);
                    skipVarint(buffer);
                    return END_ARRAY_TAG;
                case kEndSparseJSArray:
                    skipVarint(buffer);
                    skipVarint(buffer);
                    return END_SPARSE_ARRAY_TAG;
                // Carries a property count varint that is not needed because the loop stops on the
                // sentinel.
                case kEndJSObject:
                    skipVarint(buffer);
                    return END_OBJECT_TAG;

                case kOneByteString: {
                    final int len = nextVarint(buffer);
                    byte[] chars = new byte[len];
                    buffer.get(chars, 0, len);
                    return new String(chars, StandardCharsets.ISO_8859_1);
                }
                case kTwoByteString: {
                    // The varint is a byte count, so it is halved to get chars; the data begins
                    // right after it.
                    final int len = nextVarint(buffer) >> 1;
                    if (len == 0) {
                        return "";
                    }
                    char[] chars = new char[len];
                    buffer.asCharBuffer().get(chars, 0, len);
                    // Reading through a char view leaves the parent position unchanged, so it is
                    // advanced by hand past len * 2 bytes.
                    buffer.position(buffer.position() + (len << 1));
                    return new String(chars, 0, len);
                }

                case kFalse:
                    return false;
                case kTrue:
                    return true;

                // Boxed primitives are registered like containers so reference indices stay
                // aligned with the writer's numbering.
                case kFalseObject: {
                    Boolean iBoolean = false;
                    objects.add(iBoolean);
                    return iBoolean;
                }
                case kTrueObject: {
                    Boolean iBoolean = true;
                    objects.add(iBoolean);
                    return iBoolean;
                }
                case kNumberObject: {
                    Double iDouble = buffer.getDouble();
                    objects.add(iDouble);
                    return iDouble;
                }
                case kStringObject: {
                    Object string = readValue();
                    objects.add(string);
                    return string;
                }

                case kArrayBuffer: {
                    final int len = nextVarint(buffer);
                    byte[] chars = new byte[len];
                    buffer.get(chars, 0, len);
                    objects.add(chars);
                    return chars;
                }
                // The index points into objects, so the same Java instance is returned for each
                // reference.
                case kObjectReference:
                    return objects.get(nextVarint(buffer));

                // Zero bytes are alignment filler written before two-byte strings; they are
                // skipped by reading the next tag.
                case kPadding:
                    return readValue();

                default:
                    // Re-reads the tag byte already consumed to name it in the message.
                    throw new JSONException("unsupported tag type " + (char)buffer.get(buffer.position()-1));
            }
        }

        /**
         * Advances past one varint by consuming bytes until one has its high bit clear.
         */
        private static void skipVarint(ByteBuffer buffer) {
            while (buffer.get() < 0) {
            }
        }
    }

    /**
     * Overrides JSONStringer so its traversal emits binary: the structural calls write nothing,
     * and key and value write tagged bytes into a private buffer.
     */
    static class Serializer extends JSONStringer {
        private static final int INITIAL_CAPACITY = 2048;

        private int capacity = INITIAL_CAPACITY;
        /**
         * Heap buffer that is replaced by a larger copy whenever a write would overflow; the write
         * position marks the end of the output.
         */
        private ByteBuffer buffer = ByteBuffer.allocate(INITIAL_CAPACITY);

        /**
         * Instances already written, compared by identity; an element's index is the reference
         * number the reader will assign.
         */
        private final Vector<Object> objectsWritten = new Vector<>();
        /**
         * Reusable scratch array for copying string chars in chunks, allocated on the first
         * two-byte string.
         */
        private char[] charBuffer = null;

        Serializer() {
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            try {
                // Opens an object scope in the base stringer before any value is written.
                super.object();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Grows capacity by doubling until size more bytes fit after the position; for example,
         * position 2000 plus 100 exceeds 2048, so capacity becomes 4096.
         */
        private void ensureCapacity(int size) {
            int needed = size + buffer.position();
            if (needed > capacity) {
                do {
                    capacity <<= 1;
                } while (needed > capacity);

                // flip limits the copy to the bytes written so far; the new buffer ends up
                // positioned after them, and its order is reset because a fresh buffer starts
                // big-endian.
                buffer.flip();
                buffer = ByteBuffer.allocate(capacity).put(buffer);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
            }
        }

        /**
         * Emits a back-reference and returns true if this exact instance was written before;
         * otherwise it records the instance and returns false so the caller writes it in full.
         */
        private boolean isObjectWritten(Object value) {
            int id = -1;
            for (int i = 0; i < objectsWritten.size(); i++) {
                if (objectsWritten.get(i) == value) {
                    id = i;
                    break;
                }
            }
            if (id != -1) {
                // One tag byte plus up to five varint bytes hold any non-negative int index; index
                // 200 is written as 0xC8 0x01.
                ensureCapacity(6);
                buffer.put(kObjectReference);

                while (true) {
                    if ((id & ~0x7F) != 0) {
                        buffer.put((byte) ((id & 0x7F) | 0x80));
                        id = id >>> 7;
                    } else {
                        break;
                    }
                }
                buffer.put((byte) id);
                return true;
            }

            // Appending here keeps indices in the same order the reader registers containers and
            // byte arrays.
            objectsWritten.add(value);
            return false;
        }

        /**
         * LEB128 output, low 7 bits first with the high bit marking continuation; only
         * non-negative inputs end the loop as intended, since negative ints are not greater than
         * 0x7F.
         */
        private void putVarint(int value) {
            while (value > 0x7F) {
                buffer.put((byte) ((value & 0x7F) | 0x80));
                value = value >>> 7;
            }
            buffer.put((byte) value);
        }

        /**
         * Long version of putVarint, used for zigzag int payloads that the mask keeps between 0
         * and 0xFFFFFFFF.
         */
        private void putVarlong(long value) {
            while (value > 0x7FL) {
                buffer.put((byte) ((value & 0x7FL) | 0x80L));
                value = value >>> 7;
            }
            buffer.put((byte) value);
        }

        /**
         * Tag plus eight little-endian bytes of the IEEE double.
         */
        private void writeDouble(double d) {
            ensureCapacity(9);
            buffer.put(kDouble);
            buffer.putDouble(d);
        }

        private void writeInt(int i) {
            // Zigzag turns -2 into 3 and 5 into 10, and the mask keeps the long non-negative;
            // MIN_VALUE yields 0xFFFFFFFF, five varint bytes, so six bytes are reserved.
            ensureCapacity(6);
            buffer.put(kInt32);
            // zigzag encoding
            putVarlong(((long)(i << 1 ^ i >> 31)) & 0xffffffffL);
        }

        /**
         * Tries the Latin-1 form; returns false and rewinds to the starting position if any char
         * is above 0xFF, leaving nothing written.
         */
        private boolean writeOneByte(String string) {
            final int len = string.length();
            final int start = buffer.position();

            ensureCapacity(6 + len);
            // A single length byte is a valid varint here only because callers pass at most 32
            // chars.
            buffer.put(kOneByteString).put((byte) len);
            char c;
            for (int i = 0; i < len; i++) {
                c = string.charAt(i);
                if (c > 0xff) {
                    // Discards the tag, length and bytes written so far; the next write overwrites
                    // them.
                    buffer.position(start);
                    return false;
                }
                buffer.put((byte) c);
            }
            return true;
        }

        /**
         * Short strings try the one-byte form first; longer strings, or strings with chars above
         * 0xFF, are written as little-endian UTF-16.
         */
        private void writeString(String string) {
            final int len = string.length();
            if (len <= 32) {
                if (writeOneByte(string)) {
                    return;
                }
            }

            // Payload size in bytes; seven bytes cover one padding byte, the tag and up to five
            // varint bytes.
            final int size = len << 1;
            ensureCapacity(7 + size);

            // mod is the number of bytes putVarint will use for size, needed to predict where the
            // char data starts.
            int mod = 1;
            if (size > 0x0FFFFFFF) {
                mod = 5;
            } else if (size > 0x001FFFFF) {
                mod = 4;
            } else if (size > 0x00003FFF) {
                mod = 3;
            } else if (size > 0x0000007F) {
                mod = 2;
            }

            // 2 byte alignment
            if (((buffer.position() + mod + 1) & 1) != 0) {
                // Pads so the data after the tag and size varint starts at an even offset: at
                // position 10 with a 200-byte size, 10 + 2 + 1 is odd, so a zero is written and
                // the chars start at 14.
                buffer.put((byte) 0);
            }

            buffer.put(kTwoByteString);
            putVarint(size);

            // The view starts at the current position and keeps the buffer's little-endian order;
            // its writes do not move the parent position.
            CharBuffer charBuf = buffer.asCharBuffer();
            char[] tempChars = charBuffer;
            if (tempChars == null) {
                charBuffer = tempChars = new char[INITIAL_CAPACITY];
            }

            int i = 0, index;
            // Copies whole chunks of INITIAL_CAPACITY chars while more remain beyond the chunk,
            // then copies the remainder below.
            while ((index = i + INITIAL_CAPACITY) < len) {
                string.getChars(i, index, tempChars, 0);
                charBuf.put(tempChars, 0, INITIAL_CAPACITY);
                i = index;
            }

            string.getChars(i, len, tempChars, 0);
            charBuf.put(tempChars, 0, len - i);

            // Moves the parent position past the chars written through the view.
            buffer.position(buffer.position() + size);
        }

        /**
         * Copies exactly the written bytes into a direct buffer; the result's position is left at
         * its end, which deserialize handles by rewinding.
         */
        ByteBuffer crop() {
            buffer.flip();
            return ByteBuffer.allocateDirect(buffer.limit()).put(buffer);
        }

        /**
         * These structural overrides write nothing, because the begin and end tags are emitted in
         * value around the call to super.value.
         */
        @Override
        public JSONStringer array() {
            return this;
        }

        @Override
        public JSONStringer endArray() {
            return this;
        }

        @Override
        public JSONStringer endObject() {
            return this;
        }

        @Override
        public JSONStringer key(String value) {
            writeString(value);
            return this;
        }

        @Override
        public JSONStringer object() {
            return this;
        }

        /**
         * Maps each supported Java type to its tag; a type not listed below raises JSONException.
         */
        @Override
        public JSONStringer value(Object value) throws JSONException {
            if (value == null || value == JSONObject.NULL) {
                ensureCapacity(1);
                buffer.put(kNull);
            } else {
                final Class<?> clazz = value.getClass();
                if (clazz == JSONObject.class) {
                    if (isObjectWritten(value)) {
                        return this;
                    }

                    ensureCapacity(1);
                    buffer.put(kBeginJSObject);
                    // The base stringer writes the members through this object's key and value
                    // overrides, so nested values recurse through this method.
                    super.value(value);

                    ensureCapacity(6);
                    buffer.put(kEndJSObject);
                    putVarint(((JSONObject) value).length());
                } else if (clazz == JSONArray.class) {
                    if (isObjectWritten(value)) {
                        return this;
                    }

                    final int len = ((JSONArray) value).length();

                    ensureCapacity(6);
                    buffer.put(kBeginDenseJSArray);
                    putVarint(len);

                    super.value(value);

                    ensureCapacity(7);
                    // The zero is an empty property count, and len is repeated; the reader skips
                    // both varints.
                    buffer.put(kEndDenseJSArray).put((byte) 0);
                    putVarint(len);
                } else if (clazz == Boolean.class) {
                    ensureCapacity(1);
                    buffer.put(((Boolean) value) ? kTrue : kFalse);
                } else if (clazz == Short.class) {
                    writeInt(((Short) value).intValue());
                } else if (clazz == Integer.class) {
                    writeInt((Integer) value);
                } else if (clazz == Float.class) {
                    writeDouble((Float) value);
                } else if (clazz == Double.class) {
                    writeDouble((Double) value);
                } else if (clazz == Long.class) {
                    final Long value1 = (Long) value;
                    // Longs in int range use the zigzag int form; others become doubles, which
                    // lose precision beyond 2^53.
                    if (value1 <= Integer.MAX_VALUE && value1 >= Integer.MIN_VALUE) {
                        writeInt(value1.intValue());
                    } else {
                        writeDouble(value1);
                    }
                } else if (clazz == String.class) {
                    writeString((String) value);
                } else if (clazz == byte[].class) {
                    if (isObjectWritten(value)) {
                        return this;
                    }

                    byte[] bytes = (byte[]) value;
                    ensureCapacity(6 + bytes.length);
                    buffer.put(kArrayBuffer);
                    putVarint(bytes.length);
                    buffer.put(bytes);
                } else {
                    throw new JSONException("unsupported object type " + value.getClass());
                }
            }

            return this;
        }
    }

    /**
     * Tag bytes shared by both directions; each value in the stream starts with one of them.
     */
    private static final byte kDouble = 0x4E;         // N
    private static final byte kInt32 = 0x49;          // I
    private static final byte kUint32 = 0x55;         // U

    private static final byte kBeginDenseJSArray = 0x41; // A
    private static final byte kBeginSparseJSArray = 0x61; // a
    private static final byte kBeginJSObject = 0x6F;  // o

    private static final byte kEndDenseJSArray = 0x24;// $
    private static final byte kEndSparseJSArray = 0x40; // @
    private static final byte kEndJSObject = 0x7B;    // {

    private static final byte kNull = 0x30;           // 0
    private static final byte kUndefined = 0x5F;      // _
    private static final byte kTheHole = 0x2D;        // -

    private static final byte kFalse = 0x46;          // F
    private static final byte kTrue = 0x54;           // T

    private static final byte kFalseObject = 0x78;    // x
    private static final byte kTrueObject = 0x79;     // y
    private static final byte kNumberObject = 0x6E;   // n
    private static final byte kStringObject = 0x73;   // s

    private static final byte kOneByteString = 0x22; // "
    private static final byte kTwoByteString = 0x63; // c

    private static final byte kArrayBuffer = 0x42; // B
    private static final byte kObjectReference = 0x5E; // ^

    /**
     * Zero is also the filler byte written for two-byte string alignment.
     */
    private static final byte kPadding = 0x00;

    /**
     * Forces little-endian order and reads from offset 0 whatever the buffer's current position.
     */
    public static Object deserialize(ByteBuffer buffer) throws JSONException {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.rewind();
        // Exactly one top-level value is expected; bytes left after it are an error.
        Object value = new Deserializer(buffer).readValue();
        if (buffer.remaining() != 0) {
            throw new JSONException("residue on buffer");
        }
        return value;
    }

    /**
     * The returned direct buffer is positioned at its end, not flipped; rewind or flip it before
     * reading.
     */
    public static ByteBuffer serialize(Object value) throws JSONException {
        Serializer serializer = new Serializer();
        serializer.value(value);
        return serializer.crop();
    }
}
