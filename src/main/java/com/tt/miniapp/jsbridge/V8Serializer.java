/*
 * Converts org.json values (JSONObject, JSONArray, strings, numbers, booleans, null, byte arrays)
 * to and from a tagged little-endian binary format whose tag bytes follow V8's value-serializer
 * layout. serialize() runs a Serializer that writes into a pooled 2 MiB direct buffer, grows it by
 * doubling, then copies the written bytes into an exact-size buffer before returning the pooled
 * one. deserialize() rewinds the given buffer and lets a Deserializer read one value recursively,
 * rejecting trailing bytes. On both sides objects, arrays and byte arrays enter a reference table
 * in order of first appearance, so a repeated identical instance is written and read as an index
 * into that table.
 */
package com.tt.miniapp.jsbridge;

import java.nio.BufferUnderflowException;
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
     * Holds at most four 2 MiB direct buffers; only buffers of exactly the initial size are taken
     * back, so a buffer that outgrew it is dropped rather than pooled.
     */
    private static final BufferPool<ByteBuffer> BYTE_BUFFER_POOL = new BufferPool<ByteBuffer>(4) {
        private static final int INIT_CAPACITY = 1024 * 1024 * 2;

        @Override
        public ByteBuffer createBuffer() {
            return ByteBuffer.allocateDirect(INIT_CAPACITY);
        }

        @Override
        public boolean canRecycle(ByteBuffer buffer) {
            return buffer.isDirect() && buffer.capacity() == INIT_CAPACITY;
        }
    };

    /**
     * Scratch char arrays of 2048 chars that writeString uses to copy string data in chunks.
     */
    private static final BufferPool<char[]> CHAR_BUFFER_POOL = new BufferPool<char[]>(4) {
        private static final int INIT_CAPACITY = 1024 * 2;

        @Override
        public char[] createBuffer() {
            return new char[INIT_CAPACITY];
        }

        @Override
        public boolean canRecycle(char[] buffer) {
            return buffer.length == INIT_CAPACITY;
        }
    };

    /**
     * Reads from offset 0 whatever the buffer's current position, and forces little-endian order
     * on the caller's buffer. Throws if any byte is left after the single top-level value.
     */
    public static Object deserialize(ByteBuffer buffer) throws JSONException {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.rewind();
        Deserializer deserializer = new Deserializer(buffer);
        Object ret = deserializer.readValue();
        if (buffer.remaining() != 0) {
            throw new JSONException("residue on buffer");
        }
        return ret;
    }

    /**
     * crop() must run before recycleBuffer(), because crop copies out of the pooled buffer that
     * recycling hands to the next caller. The returned buffer's position is left at its end, so a
     * reader must rewind it, as deserialize does.
     */
    public static ByteBuffer serialize(Object value) throws JSONException {
        Serializer serializer = new Serializer();
        serializer.value(value);
        ByteBuffer buffer = serializer.crop();
        serializer.recycleBuffer();
        return buffer;
    }

    private static class Deserializer {
        /**
         * Sentinels returned by readValue for end tags, so the loops reading arrays and objects
         * can tell the end of a container from a real value by identity.
         */
        private final static Object END_OBJECT_TAG = new Object();
        private final static Object END_ARRAY_TAG = new Object();
        private final static Object END_SPARSE_ARRAY_TAG = new Object();

        private final ByteBuffer buffer;
        /**
         * Reference table: JSONObject, JSONArray, byte arrays and wrapper objects are added when
         * their tag is first seen, before their children, matching the order in which the
         * serializer records them; kObjectReference reads an index into it.
         */
        private final Vector<Object> objects = new Vector<>();

        Deserializer(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        /**
         * Consumes one varint by reading until a byte with the high bit clear (a non-negative
         * signed byte).
         */
        private static void skipVarint(ByteBuffer buffer) {
            while (buffer.get() < 0)
            ;
        }

        /**
         * Decodes a little-endian base-128 varint. A negative byte carries the continuation bit;
         * shifting it sign-extends and makes ret negative, which is then masked back to the bits
         * read so far. Example: bytes 0xAC 0x02 give 44, then 44 | (2 << 7) = 300, which is
         * positive, so 300 is returned.
         */
        private static int nextVarint(ByteBuffer buffer) {
            byte b1 = buffer.get();
            if (b1 >= 0)
                return b1;
            int ret = b1 & 0x7F;
            b1 = buffer.get();
            ret |= b1 << 7;
            if (ret > 0)
                return ret;
            ret &= 0x3FFF;
            b1 = buffer.get();
            ret |= b1 << 14;
            if (ret > 0)
                return ret;
            ret &= 0x1FFFFF;
            b1 = buffer.get();
            ret |= b1 << 21;
            if (ret > 0)
                return ret;
            ret &= 0x0FFFFFFF;
            b1 = buffer.get();
            ret |= b1 << 28;
            return ret;
        }

        /**
         * Length prefix for byte runs; rejecting lengths beyond the remaining bytes stops a huge
         * array from being allocated before the read fails.
         */
        private static int nextLength(ByteBuffer buffer) {
            int length = nextVarint(buffer);
            if (length < 0 || length > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            return length;
        }

        /**
         * Same scheme as nextVarint extended to nine bytes for 64-bit values; used for the zigzag
         * int32 and uint32 payloads.
         */
        private static long nextVarlong(ByteBuffer buffer) {
            long b1 = buffer.get();
            if (b1 >= 0)
                return b1;
            long ret = b1 & 0x7F;
            b1 = buffer.get();
            ret |= b1 << 7;
            if (ret > 0)
                return ret;
            ret &= 0x3FFF;
            b1 = buffer.get();
            ret |= b1 << 14;
            if (ret > 0)
                return ret;
            ret &= 0x1FFFFF;
            b1 = buffer.get();
            ret |= b1 << 21;
            if (ret > 0)
                return ret;
            ret &= 0x0FFFFFFF;
            b1 = buffer.get();
            ret |= b1 << 28;
            if (ret > 0)
                return ret;
            ret &= 0x7FFFFFFFFL;
            b1 = buffer.get();
            ret |= b1 << 35;
            if (ret > 0)
                return ret;
            ret &= 0x3FFFFFFFFFFL;
            b1 = buffer.get();
            ret |= b1 << 42;
            if (ret > 0)
                return ret;
            ret &= 0x1fffffffffffL;
            b1 = buffer.get();
            ret |= b1 << 49;
            if (ret > 0)
                return ret;
            ret &= 0xFFFFFFFFFFFFFFL;
            b1 = buffer.get();
            ret |= b1 << 56;
            return ret;
        }

        /**
         * Reads one tag byte and dispatches on it, recursing for container contents and padding;
         * end tags come back as sentinels rather than values.
         */
        private Object readValue() throws JSONException {
            switch (buffer.get()) {
                case kPadding:
                    return readValue();
                case kNull:
                    return JSONObject.NULL;
                case kTheHole:
                case kUndefined:
                    return null;
                case kTrue:
                    return Boolean.TRUE;
                case kFalse:
                    return Boolean.FALSE;
                case kInt32: {
                    // zigzag-decoded 32-bit integer
                    long x = nextVarlong(buffer);
                    // Example: x = 3 gives -(1) ^ 1 = -2, and x = 4 gives 0 ^ 2 = 2; the result is
                    // boxed as an Integer.
                    return -((int) x & 1) ^ (int) (x >> 1);
                }
                case kUint32:
                    // Returned as a Long, not an Integer, so values above Integer.MAX_VALUE keep
                    // their sign.
                    return nextVarlong(buffer);
                case kDouble:
                    return buffer.getDouble();
                case kBeginDenseJSArray: {
                    JSONArray ret = new JSONArray();
                    objects.add(ret);
                    // The varint after the tag is the element count; exactly that many values are
                    // read as elements.
                    for (int i = 0, size = nextVarint(buffer); i < size; ++i) {
                        ret.put(readValue());
                    }
                    // Any values between the elements and the end tag are read and discarded, so
                    // extra properties on a dense array are dropped.
                    while (true) {
                        Object value = readValue();
                        if (value == END_ARRAY_TAG) {
                            break;
                        }
                    }
                    return ret;
                }
                case kEndDenseJSArray:
                    // The end tag is followed by two varints, a property count and the length,
                    // both ignored.
                    skipVarint(buffer);
                    skipVarint(buffer);
                    return END_ARRAY_TAG;
                case kBeginSparseJSArray: {
                    JSONArray ret = new JSONArray();
                    objects.add(ret);
                    int size = nextVarint(buffer);
                    while (true) {
                        Object key = readValue();
                        if (key == END_SPARSE_ARRAY_TAG) {
                            break;
                        }
                        Object value = readValue();
                        // Only Integer keys are placed; JSONArray.put(index, value) fills any gap
                        // before the index with nulls, and non-integer keys are dropped.
                        if (key instanceof Integer) {
                            ret.put((Integer) key, value);
                        }
                    }
                    // Pads with nulls up to the declared length, so a sparse array with length 5
                    // and one entry at index 1 becomes five slots.
                    for (int i = ret.length(); i < size; ++i) {
                        ret.put(null);
                    }
                    return ret;
                }
                case kEndSparseJSArray:
                    skipVarint(buffer);
                    skipVarint(buffer);
                    return END_SPARSE_ARRAY_TAG;
                case kBeginJSObject: {
                    JSONObject ret = new JSONObject();
                    objects.add(ret);
                    while (true) {
                        Object key = readValue();
                        if (key == END_OBJECT_TAG) {
                            break;
                        }
                        if (!(key instanceof String)) {
                            // Numeric keys become strings, for example the Integer 1 becomes the
                            // key "1".
                            key = String.valueOf(key);
                        }
                        Object value = readValue();
                        ret.put((String) key, value);
                    }
                    return ret;
                }
                case kEndJSObject:
                    // The end-of-object tag carries a property count, skipped here.
                    skipVarint(buffer);
                    return END_OBJECT_TAG;
                case kStringObject: {
                    // A boxed string's payload is itself a tagged string value, read recursively
                    // before being recorded as a reference.
                    Object ret = readValue();
                    objects.add(ret);
                    return ret;
                }
                case kTrueObject:
                    objects.add(true);
                    return Boolean.TRUE;
                case kFalseObject:
                    objects.add(false);
                    return false;
                case kNumberObject: {
                    Object ret = buffer.getDouble();
                    objects.add(ret);
                    return ret;
                }
                case kArrayBuffer: {
                    byte[] ret = new byte[nextLength(buffer)];
                    buffer.get(ret, 0, ret.length);
                    objects.add(ret);
                    return ret;
                }
                case kOneByteString: {
                    byte[] ret = new byte[nextLength(buffer)];
                    buffer.get(ret, 0, ret.length);
                    return new String(ret, StandardCharsets.ISO_8859_1);
                }
                case kObjectReference:
                    return objects.get(nextVarint(buffer));
                case kTwoByteString: {
                    // The varint is a byte count; halving it gives the char count.
                    int length = nextLength(buffer) >> 1;
                    if (length == 0) {
                        return "";
                    }
                    char[] chars = new char[length];
                    // asCharBuffer is a view starting at the current position with the buffer's
                    // little-endian order, and reading it does not move the parent, so the
                    // position is advanced by hand.
                    buffer.asCharBuffer().get(chars, 0, chars.length);
                    buffer.position(buffer.position() + (chars.length << 1));
                    return new String(chars, 0, chars.length);
                }
            }
            // Reaching here means no case matched; the tag byte already consumed is re-read at
            // position - 1 to name it in the message.
            throw new JSONException("unsupported tag type "
                    + (char) buffer.get(buffer.position() - 1));
        }
    }

    /**
     * Emits bytes instead of JSON text. The structural methods are overridden to no-ops and key()
     * writes a string, relying on JSONStringer.value walking a JSONObject or JSONArray back
     * through these overrides, so each entry is serialized by this class.
     */
    private static class Serializer extends JSONStringer {
        /**
         * Objects already emitted, compared by identity; an object's index here must match the
         * index the deserializer gives it in its own table.
         */
        private final Vector<Object> objectsWritten = new Vector<>();
        private ByteBuffer buffer;
        /**
         * Capacity of the current buffer, doubled by ensureCapacity when a write would not fit.
         */
        private int capacity;

        void recycleBuffer() {
            BYTE_BUFFER_POOL.recycle(buffer);
            buffer = null;
        }

        Serializer() {
            buffer = BYTE_BUFFER_POOL.obtain();
            // A recycled buffer was flipped by ensureCapacity or crop, so it is cleared to restore
            // position 0 and the full limit.
            buffer.clear();
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            capacity = buffer.capacity();
            try {
                // opens the stringer's scope so that super.value() accepts nested values
                super.object();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ByteBuffer crop() {
            // Limits the copy to the bytes written so far; the copy is direct and sized exactly to
            // them.
            buffer.flip();
            return ByteBuffer.allocateDirect(buffer.limit()).put(buffer);
        }

        @Override
        public JSONStringer array() {
            return this;
        }

        @Override
        public JSONStringer object() {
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
        public JSONStringer key(String key) {
            writeString(key);
            return this;
        }

        /**
         * Linear identity scan. On a hit a reference (tag plus an index varint of up to five
         * bytes) is written and true tells the caller to write nothing more; on a miss the object
         * is recorded before its contents are written.
         */
        private boolean isObjectWritten(Object object) {
            int index = -1;
            for (int i = 0; i < objectsWritten.size(); i++) {
                if (objectsWritten.get(i) == object) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                ensureCapacity(6);
                buffer.put(kObjectReference);
                putVarint(index);
                return true;
            }
            objectsWritten.add(object);
            return false;
        }

        /**
         * Writes low 7-bit groups first with the continuation bit set; expects a non-negative
         * value. Example: 300 writes 0xAC then 0x02.
         */
        private void putVarint(int value) {
            while (value > 0x7F) {
                buffer.put((byte) (value & 0x7F | 0x80));
                value >>= 7;
            }
            buffer.put((byte) value);
        }

        private void putVarlong(long value) {
            while (value > 0x7FL) {
                buffer.put((byte) ((int) (value & 0x7FL) | 0x80));
                value >>= 7;
            }
            buffer.put((byte) (int) value);
        }

        private void writeDouble(double d) {
            ensureCapacity(1 + 8);
            buffer.put(kDouble);
            buffer.putDouble(d);
        }

        /**
         * Six bytes covers the tag plus a varint of up to five bytes for 32 bits.
         */
        private void writeInt(int i) {
            ensureCapacity(6);
            buffer.put(kInt32);
            // zigzag encoding
            long u = i << 1 ^ (i >> 31);
            putVarlong(u & 0xFFFFFFFFL);
        }

        /**
         * Grows by doubling until the write fits. Example: position 2,097,000 and 2,000 more bytes
         * needs 2,099,000, above 2,097,152, so capacity becomes 4,194,304. The old buffer is
         * flipped so its written bytes are copied across before it is offered back to the pool.
         */
        private void ensureCapacity(int required) {
            required += buffer.position();
            if (required > capacity) {
                do {
                    capacity <<= 1;
                } while (required > capacity);
                final ByteBuffer old = buffer;
                old.flip();
                buffer = ByteBuffer.allocateDirect(capacity).put(buffer);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                BYTE_BUFFER_POOL.recycle(old);
            }
        }

        /**
         * Writes a Latin-1 string with a one-byte length, which is enough because writeString only
         * calls this for strings of up to 32 chars. On the first char above 255 the position is
         * rewound to p, discarding partial output, and false makes the caller write two-byte form
         * instead.
         */
        private boolean writeOneByte(String string) {
            final int length = string.length();
            final int p = buffer.position();
            ensureCapacity(2 + 4 + length);
            buffer.put(kOneByteString).put((byte) length);
            for (int i = 0; i < length; ++i) {
                char ch = string.charAt(i);
                if (ch > 255) {
                    buffer.position(p);
                    return false;
                }
                buffer.put((byte) ch);
            }
            return true;
        }

        private void writeString(String string) {
            int length = string.length();
            if (length <= 32 && writeOneByte(string)) {
                return;
            }
            // Varint size of the byte length, needed before writing so the padding decision can
            // predict where the char data will begin.
            int byteLength = length << 1;
            int varintSize;
            if (byteLength > 0xFFFFFFF)
                varintSize = 5;
            else if (byteLength > 0x1FFFFF)
                varintSize = 4;
            else if (byteLength > 0x3FFF)
                varintSize = 3;
            else if (byteLength > 0x7F)
                varintSize = 2;
            else
                varintSize = 1;
            // Seven covers a possible padding byte, the tag and a varint of up to five bytes.
            ensureCapacity(byteLength + 7);
            // pad so that the character data starts at an even offset
            final int needZeroPadding = 1;
            // Data starts after the tag and the varint. Example: at position 11 with a one-byte
            // varint the data would start at 13, so a padding byte is written and the data starts
            // at 14.
            if ((needZeroPadding & (buffer.position() + varintSize + 1)) != 0) {
                buffer.put(kPadding);
            }
            buffer.put(kTwoByteString);
            putVarint(byteLength);
            CharBuffer dst = buffer.asCharBuffer();
            char[] src = CHAR_BUFFER_POOL.obtain();
            int i = 0;
            // Copies full 2048-char chunks while more chars follow; the last chunk, full or
            // partial, is copied after the loop. Example: 5000 chars copy 2048 twice, then 904.
            for (; (i + src.length) < length; i += src.length) {
                string.getChars(i, i + src.length, src, 0);
                dst.put(src, 0, src.length);
            }
            string.getChars(i, length, src, 0);
            dst.put(src, 0, length - i);
            CHAR_BUFFER_POOL.recycle(src);
            // The char view does not move the byte buffer, so its position is advanced past the
            // data written through the view.
            buffer.position(buffer.position() + byteLength);
        }

        @Override
        public JSONStringer value(Object value) throws JSONException {
            // Java null and JSONObject.NULL both become the null tag, so a JS undefined read back
            // as null returns as null.
            if (value == null || value == JSONObject.NULL) {
                ensureCapacity(1);
                buffer.put(kNull);
                return this;
            }
            Class<?> clz = value.getClass();
            if (clz == JSONObject.class) {
                if (isObjectWritten(value)) {
                    return this;
                }
                JSONObject jsonObject = (JSONObject) value;
                ensureCapacity(1);
                buffer.put(kBeginJSObject);
                super.value(jsonObject);
                ensureCapacity(6);
                buffer.put(kEndJSObject);
                // The end tag carries the property count, taken from jsonObject.length().
                putVarint(jsonObject.length());
            } else if (clz == JSONArray.class) {
                if (isObjectWritten(value)) {
                    return this;
                }
                JSONArray jsonArray = (JSONArray) value;
                final int size = jsonArray.length();
                ensureCapacity(6);
                buffer.put(kBeginDenseJSArray);
                putVarint(size);
                super.value(jsonArray);
                ensureCapacity(7);
                // The zero is the property count after the elements, followed by the array length
                // again.
                buffer.put(kEndDenseJSArray).put((byte) 0);
                putVarint(size);
            } else if (clz == Boolean.class) {
                ensureCapacity(1);
                buffer.put((boolean) value ? kTrue : kFalse);
            } else if (clz == Short.class) {
                writeInt((short) value);
            } else if (clz == Integer.class) {
                writeInt((int) value);
            } else if (clz == Float.class) {
                writeDouble((float) value);
            } else if (clz == Double.class) {
                writeDouble((double) value);
            } else if (clz == Long.class) {
                // Longs inside the int range stay exact as int32; larger magnitudes are written as
                // doubles and may lose precision above 2^53.
                long val = (long) value;
                if (val > Integer.MAX_VALUE || val < Integer.MIN_VALUE) {
                    writeDouble((double) val);
                } else {
                    writeInt((int) val);
                }
            } else if (clz == String.class) {
                writeString((String) value);
            } else if (clz == byte[].class) {
                if (isObjectWritten(value)) {
                    return this;
                }
                byte[] byteArray = (byte[]) value;
                ensureCapacity(2 + byteArray.length + 4);
                buffer.put(kArrayBuffer);
                putVarint(byteArray.length);
                buffer.put(byteArray);
            } else {
                // Only the exact classes above are accepted; subclasses such as a JSONObject
                // subtype fail here because the checks compare classes for equality.
                throw new JSONException("unsupported object type " + value.getClass());
            }
            return this;
        }
    }

    /**
     * Fixed-capacity stack of reusable buffers guarded by a lock on the backing array; subclasses
     * decide how to create buffers and which ones may return.
     */
    private abstract static class BufferPool<T> {

        protected final Object[] mPool;
        protected int mPoolSize;

        public abstract T createBuffer();

        public abstract boolean canRecycle(T buff);

        public BufferPool(int size) {
            mPool = new Object[size];
        }

        /**
         * Pops the most recently recycled buffer, or creates a new one when the pool is empty.
         */
        public T obtain() {
            synchronized (mPool) {
                if (mPoolSize > 0) {
                    final int last = mPoolSize - 1;
                    @SuppressWarnings("unchecked")
                    T ret = (T) mPool[last];
                    mPool[last] = null;
                    mPoolSize = last;
                    return ret;
                }
                return createBuffer();
            }
        }

        /**
         * Refuses buffers that fail canRecycle, buffers already pooled (compared by identity) and
         * any buffer offered while the pool is full; true only when the buffer was stored.
         */
        public boolean recycle(T buff) {
            if (!canRecycle(buff))
                return false;
            synchronized (mPool) {
                for (int i = 0; i < mPoolSize; ++i) {
                    if (mPool[i] == buff) {
                        return false;
                    }
                }
                if (mPoolSize < mPool.length) {
                    mPool[mPoolSize] = buff;
                    mPoolSize += 1;
                    return true;
                }
            }
            return false;
        }
    }

    // serialization tag bytes
    private static final byte kPadding = 0;
    private static final byte kUndefined = '_';
    private static final byte kNull = '0';
    private static final byte kTrue = 'T';
    private static final byte kFalse = 'F';
    private static final byte kInt32 = 'I';
    private static final byte kUint32 = 'U';
    private static final byte kDouble = 'N';
    private static final byte kTheHole = '-';
    private static final byte kOneByteString = '"';
    private static final byte kTwoByteString = 'c';
    private static final byte kObjectReference = '^';
    private static final byte kBeginJSObject = 'o';
    private static final byte kEndJSObject = '{';
    private static final byte kBeginSparseJSArray = 'a';
    private static final byte kEndSparseJSArray = '@';
    private static final byte kBeginDenseJSArray = 'A';
    private static final byte kEndDenseJSArray = '$';
    private static final byte kStringObject = 's';
    private static final byte kNumberObject = 'n';
    private static final byte kTrueObject = 'y';
    private static final byte kFalseObject = 'x';
    private static final byte kArrayBuffer = 'B';

}
