/*
 * Encodes values into a tagged, little-endian binary stream held in a growable direct ByteBuffer,
 * and decodes such a stream back into Kotlin objects. BinaryEncoder writes a two-byte header, then
 * each value as a one-byte ASCII tag plus payload; containers write their elements recursively and
 * close with a trailer carrying a count. Raw puts are preceded by ensureCapacity, which grows the
 * buffer, and toByteBuffer flips it for reading. BinaryDecoder skips the header and reads through
 * readObject, which dispatches on the tag, recurses into containers, stops them on sentinel end
 * markers and records some values in refs for '^' back-references. Every method first calls
 * PatchProxy.proxy and returns its result instead when isSupported is set.
 */
package com.bytedance.unisus.unicorn

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets
import java.util.Vector

class BinaryEncoder : ValueWriter {

    /**
     * Array and map elements reach this through writeArray and writeMap, so nested values go back
     * through ValueWriter.ValueWriters.writeAny with this encoder.
     */
    override fun writeValue(value: Any?) {
        if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 41452).isSupported) {
            return
        }
        ValueWriter.ValueWriters.writeAny(this, value)
    }

    /**
     * Current allocation size in bytes; it only grows, by doubling in ensureCapacity.
     */
    private var capacity = 2048

    /**
     * Scratch array reused by writeString, created on first use so encoders that never write
     * UTF-16 strings skip the allocation.
     */
    private var charCache: CharArray? = null

    /**
     * Property initializers run before this body, so buffer already exists here; BinaryDecoder's
     * init skips exactly these two header bytes.
     */
    constructor() : super() {
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        // stream header
        buffer.put(0xFF.toByte())
        buffer.put(13.toByte())
    }

    /**
     * flip sets the limit to the last written byte and the position to 0, so the result reads from
     * the header onward.
     */
    fun toByteBuffer(): ByteBuffer {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 41457)
        if (result.isSupported) {
            return result.result as ByteBuffer
        }
        buffer.flip()
        return buffer
    }

    /**
     * allocateDirect returns a big-endian buffer, which is why the constructor and ensureCapacity
     * set LITTLE_ENDIAN.
     */
    private var buffer = ByteBuffer.allocateDirect(capacity)

    override fun writeBoolean(value: Boolean) {
        if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 41463).isSupported) {
            return
        }
        ensureCapacity(1)
        buffer.put(if (value) 'T'.code.toByte() else 'F'.code.toByte())
    }

    override fun writeDouble(value: Double) {
        if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 41468).isSupported) {
            return
        }
        ensureCapacity(9)
        buffer.put('N'.code.toByte())
        buffer.putDouble(value)
    }

    override fun writeNull() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 41459).isSupported) {
            return
        }
        ensureCapacity(1)
        buffer.put('0'.code.toByte())
    }

    override fun writeStrings(arr: Array<String>) {
        if (PatchProxy.proxy(arrayOf(arr), this, changeQuickRedirect, false, 41456).isSupported) {
            return
        }
        val len = arr.size
        // 13 covers the tag and a varint of up to 5 bytes, plus room beyond; each string reserves
        // its own space inside writeString.
        ensureCapacity(13)
        buffer.put('A'.code.toByte())
        writeVarInt(len)
        for (b in arr) {
            writeString(b)
        }
        ensureCapacity(7)
        // Trailer is '$', a zero byte and the count again; BinaryDecoder's '$' case skips the last
        // two as two varints.
        buffer.put('$'.code.toByte())
        buffer.put(0.toByte())
        writeVarInt(len)
    }

    override fun writeMap(map: Map<String, *>) {
        if (PatchProxy.proxy(arrayOf(map), this, changeQuickRedirect, false, 41461).isSupported) {
            return
        }
        ensureCapacity(1)
        buffer.put('o'.code.toByte())
        for (entry in map) {
            writeString(entry.key)
            writeValue(entry.value)
        }
        ensureCapacity(6)
        // The map trailer is '{' plus the entry count, at most 6 bytes, which BinaryDecoder skips
        // with one skipVarInt.
        buffer.put('{'.code.toByte())

        writeVarInt(map.size)
    }

    /**
     * Writes a bare varint with no tag byte, so the reader must call readInt at that point rather
     * than readObject.
     */
    fun writeInt(value: Int) {
        if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 41455).isSupported) {
            return
        }
        ensureCapacity(5)
        writeVarInt(value)
    }

    /**
     * Writes '"', a one-byte length and one byte per char; since callers pass at most 32 chars,
     * that length byte reads back as a one-byte varint.
     */
    private fun tryWriteLatin1(str: String): Boolean {
        val result = PatchProxy.proxy(arrayOf(str), this, changeQuickRedirect, false, 41453)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val len = str.length
        val pos = buffer.position()
        ensureCapacity(len + 6)
        buffer.put('"'.code.toByte())
        buffer.put(len.toByte())
        for (i in 0 until len) {
            val chr = str[i]
            if (chr.code > 255) {
                // A char above 255 rewinds to pos, dropping the partial output, and returns false
                // so writeString falls back to UTF-16; for "h€" the '€' (8364) triggers this.
                buffer.position(pos)
                return false
            }
            buffer.put(chr.code.toByte())
        }
        return true
    }

    /**
     * Example: capacity 2048, position 2040, size 20 gives len 2060, so capacity doubles to 4096;
     * flip then put copies bytes 0..2039 into the new buffer and leaves its position at 2040.
     */
    private fun ensureCapacity(size: Int) {
        if (PatchProxy.proxy(arrayOf(size), this, changeQuickRedirect, false, 41462).isSupported) {
            return
        }
        var len = size + buffer.position()
        if (len > capacity) {
            do {
                capacity = capacity shl 1
            } while (len > capacity)
            buffer.flip()
            buffer = ByteBuffer.allocateDirect(capacity).put(buffer)
            buffer.order(ByteOrder.LITTLE_ENDIAN)
        }
    }

    override fun writeString(str: String) {
        if (PatchProxy.proxy(arrayOf(str), this, changeQuickRedirect, false, 41458).isSupported) {
            return
        }
        val i = str.length
        // Only strings of up to 32 chars try Latin-1; "héllo" succeeds because 'é' is 233.
        if (i <= 32 && tryWriteLatin1(str)) {
            return
        }
        // len is the payload size in bytes, two per UTF-16 char, and is what the decoder halves to
        // get the char count.
        val len = str.length shl 1
        ensureCapacity(len + 7)
        // number of bytes the varint of len takes
        val varIntSize = if (len > 268435455) 5 else if (len > 2097151) 4 else if (len > 16383) 3 else if (len > 127) 2 else 1
        // pad so the UTF-16 payload after the tag and the length starts at an even offset
        if (((buffer.position() + varIntSize + 1) and 1) != 0) {
            buffer.put(0.toByte())
        }
        buffer.put('c'.code.toByte())

        writeVarInt(len)
        // The char view starts at the current position and shares content but not position with
        // buffer, so the position is advanced by len manually afterwards.
        val charBuffer = buffer.asCharBuffer()
        var chars = charCache
        if (chars == null) {
            chars = CharArray(2048)
            charCache = chars
        }

        var start = 0

        // Copies in 2048-char chunks to fit charCache; for 5000 chars, two full chunks are copied
        // and the final call copies the remaining 904.
        while (start + 2048 < i) {
            str.toCharArray(chars, 0, start, start + 2048)
            charBuffer.put(chars, 0, 2048)
            start += 2048
        }

        str.toCharArray(chars, 0, start, i)
        charBuffer.put(chars, 0, i - start)
        buffer.position(buffer.position() + len)
    }

    /**
     * Emits 7 bits per byte, lowest first, with 0x80 marking more bytes; 300 becomes 0xAC 0x02.
     * ushr makes negatives stop after 5 bytes.
     */
    private fun writeVarInt(value: Int) {
        if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 41464).isSupported) {
            return
        }
        var value = value
        while ((value and 0x7F.inv()) != 0) {
            buffer.put(((value and 0x7F) or 0x80).toByte())
            value = value ushr 7
        }
        buffer.put(value.toByte())
    }

    override fun writeDoubles(doubleArray: DoubleArray) {
        if (PatchProxy.proxy(arrayOf(doubleArray), this, changeQuickRedirect, false, 41465).isSupported) {
            return
        }
        val d = doubleArray.size
        // Each double takes 9 bytes; the 13 covers tag, count varint, '$', the zero byte and the
        // trailing count varint.
        ensureCapacity(d * 9 + 13)
        buffer.put('A'.code.toByte())
        writeVarInt(d)
        for (n in doubleArray) {
            buffer.put('N'.code.toByte())
            buffer.putDouble(n)
        }
        buffer.put('$'.code.toByte())
        buffer.put(0.toByte())
        writeVarInt(d)
    }

    override fun writeBooleans(booleanArray: BooleanArray) {
        if (PatchProxy.proxy(arrayOf(booleanArray), this, changeQuickRedirect, false, 41466).isSupported) {
            return
        }
        val len = booleanArray.size
        ensureCapacity(len + 13)
        buffer.put('A'.code.toByte())

        writeVarInt(len)
        for (n in booleanArray) {
            buffer.put(if (n) 'T'.code.toByte() else 'F'.code.toByte())
        }
        buffer.put('$'.code.toByte()).put(0.toByte())
        writeVarInt(len)
    }

    override fun writeObject(dataObject: DataObject) {
        if (PatchProxy.proxy(arrayOf(dataObject), this, changeQuickRedirect, false, 41460).isSupported) {
            return
        }
        ensureCapacity(1)
        buffer.put('o'.code.toByte())
        // The '{' trailer carries writer.getCount() instead of a size known in advance, since
        // entries are produced by serialize.
        val writer = CountingWriter(this)
        dataObject.serialize(writer)
        ensureCapacity(6)
        buffer.put('{'.code.toByte())

        writeVarInt(writer.getCount())
    }

    override fun writeBytes(arr: ByteArray) {
        if (PatchProxy.proxy(arrayOf(arr), this, changeQuickRedirect, false, 41467).isSupported) {
            return
        }
        ensureCapacity(arr.size + 6)
        buffer.put('B'.code.toByte())
        writeVarInt(arr.size)
        buffer.put(arr)
    }

    override fun writeArray(arr: Array<Any?>) {
        if (PatchProxy.proxy(arrayOf(arr), this, changeQuickRedirect, false, 41454).isSupported) {
            return
        }
        val len = arr.size
        ensureCapacity(13)
        buffer.put('A'.code.toByte())

        writeVarInt(len)
        for (b in arr) {
            writeValue(b)
        }
        ensureCapacity(7)
        buffer.put('$'.code.toByte())
        buffer.put(0.toByte())
        writeVarInt(len)
    }

    override fun writeObjects(arr: Array<DataObject>) {
        if (PatchProxy.proxy(arrayOf(arr), this, changeQuickRedirect, false, 41469).isSupported) {
            return
        }
        val len = arr.size
        ensureCapacity(13)
        buffer.put('A'.code.toByte());
        writeVarInt(len)
        for (b in arr) {
            writeObject(b)
        }
        ensureCapacity(7)
        buffer.put('$'.code.toByte())
        buffer.put(0.toByte())
        writeVarInt(len)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Reads one stream produced in the encoder's layout, sequentially from a single shared
     * position; refs grows as values are read, so '^' indexes depend on read order.
     */
    class BinaryDecoder(private val buffer: ByteBuffer) {
        companion object VarIntReader {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null

            /**
             * Sentinels are compared by identity, so no decoded value can be mistaken for an end
             * marker.
             */
            private val mapEnd = Any()
            private val arrayEnd = Any()
            private val refEnd = Any()

            /**
             * Consumes bytes until one has its high bit clear, i.e. one complete varint, without
             * computing it.
             */
            private fun skipVarInt(buffer: ByteBuffer) {
                if (PatchProxy.proxy(arrayOf(buffer), this, changeQuickRedirect, false, 41446).isSupported) {
                    return
                }
                do {
                    val b = buffer.get()
                } while (b < 0)
            }

            /**
             * Signed bytes let each partial result's sign show whether the last byte had its
             * continuation bit; 0xAC 0x02 gives b1 = -84, then t = (2 shl 7) or 44 = 300 > 0,
             * returned.
             */
            private fun readVarIntValue(buffer: ByteBuffer): Int {
                val result = PatchProxy.proxy(arrayOf(buffer), this, changeQuickRedirect, false, 41445)
                if (result.isSupported) {
                    return result.result as Int
                }
                val b1 = buffer.get().toInt()
                if (b1 >= 0) {
                    return b1
                }
                val b2 = buffer.get().toInt()
                val t = (b2 shl 7) or (b1 and 0x7F)
                if (t > 0) {
                    return t
                }
                val r = (t and 0x3FFF) or (buffer.get().toInt() shl 14)
                if (r > 0) {
                    return r
                }
                val n = (r and 0x1FFFFF) or (buffer.get().toInt() shl 21)
                if (n > 0) {
                    return n
                }
                // The fifth byte supplies the top 4 bits, so this path covers any Int, including
                // negative ones written with ushr.
                return (buffer.get().toInt() shl 28) or (n and 0xFFFFFFF)
            }

            private fun readVarLongValue(buffer: ByteBuffer): Long {
                val result = PatchProxy.proxy(arrayOf(buffer), this, changeQuickRedirect, false, 41444)
                if (result.isSupported) {
                    return result.result as Long
                }
                // toLong sign-extends, so the same sign test as readVarIntValue works, up to 9
                // bytes for 64 bits.
                val b1 = buffer.get().toLong()
                if (b1 >= 0) {
                    return b1
                }
                val b2 = buffer.get().toLong()
                val l = (b2 shl 7) or (b1 and 0x7F)
                if (l > 0) {
                    return l
                }
                val l2 = (l and 0x3fffL) or (buffer.get().toLong() shl 14)
                if (l2 > 0) {
                    return l2
                }
                val l3 = (l2 and 0x1fffffL) or (buffer.get().toLong() shl 21)
                if (l3 > 0) {
                    return l3
                }
                val l4 = (l3 and 0xfffffffL) or (buffer.get().toLong() shl 28)
                if (l4 > 0) {
                    return l4
                }
                val l5 = (l4 and 0x7ffffffffL) or (buffer.get().toLong() shl 35)
                if (l5 > 0) {
                    return l5
                }
                val l6 = (l5 and 0x3ffffffffffL) or (buffer.get().toLong() shl 42)
                if (l6 > 0) {
                    return l6
                }
                val l7 = (l6 and 0x1fffffffffffL) or (buffer.get().toLong() shl 49)
                if (l7 > 0) {
                    return l7
                }
                return (l7 and 0xffffffffffffffL) or (buffer.get().toLong() shl 56)
            }
        }

        init {
            // Skips the two header bytes written by the encoder's constructor.
            buffer.position(2)
            buffer.order(ByteOrder.LITTLE_ENDIAN)
        }

        fun readInt(): Int {
            val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 41451)
            if (result.isSupported) {
                return result.result as Int
            }
            return readVarIntValue(buffer)
        }

        private val refs = Vector<Any?>()

        fun readObject(): Any? {
            val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 41450)
            if (result.isSupported) {
                return result.result
            }
            return when (buffer.get().toInt()) {
                // alignment padding
                0 -> readObject()
                48 -> null
                45, 95 -> null
                84 -> true
                70 -> false
                78 -> buffer.getDouble()
                99 -> {
                    // byteLength is twice the char count; 80 gives size 40, and the position
                    // advances 80 bytes because the char view does not move buffer.
                    var byteLength = readVarIntValue(buffer);
                    val size = byteLength shr 1;
                    if (size == 0) {
                        ""
                    } else {
                        val content = CharArray(size)
                        buffer.asCharBuffer().get(content, 0, size)
                        buffer.position(buffer.position() + (size shl 1))
                        String(content, 0, size)
                    }
                }
                85 -> {
                    val value = readVarLongValue(buffer)
                    value.toDouble()
                }
                73 -> {
                    val value = readVarLongValue(buffer).toInt()
                    (((-(value and 1)) xor (value shr 1))).toDouble()
                }
                34 -> {
                    // Strings from '"' and 'c' are not added to refs; only the 's' wrapper below
                    // registers one.
                    val len = readVarIntValue(buffer)
                    val bytes = ByteArray(len)
                    buffer.get(bytes, 0, len)
                    String(bytes, StandardCharsets.ISO_8859_1)
                }
                66 -> {
                    val len = readVarIntValue(buffer)
                    val array = ByteArray(len)
                    buffer.get(array, 0, len)
                    refs.add(array)
                    array
                }
                110 -> {
                    val value = buffer.getDouble()
                    refs.add(value)
                    value
                }
                121 -> {
                    refs.add(true)
                    true
                }
                120 -> {
                    refs.add(false)
                    false
                }
                64 -> {
                    skipVarInt(buffer);
                    skipVarInt(buffer);
                    refEnd
                }
                115 -> {
                    val str = readObject()
                    refs.add(str);
                    str
                }
                // Skips the zero byte and count after '$', both valid one-byte-or-more varints.
                36 -> {
                    skipVarInt(buffer);
                    skipVarInt(buffer);
                    arrayEnd
                }
                65 -> {
                    val len = readVarIntValue(buffer);
                    val array = arrayOfNulls<Any>(len);
                    for (i in 0 until len) {
                        array[i] = null
                    }
                    // Registered before its elements are read, so a '^' inside the array can refer
                    // to the array itself.
                    refs.add(array);
                    for (i in 0 until len) {
                        array[i] = readObject()
                    }
                    // Reads and discards anything after the declared elements until the '$'
                    // trailer is consumed.
                    while (readObject() !== arrayEnd) {
                    }
                    array
                }
                97 -> {
                    val len = readVarIntValue(buffer);
                    val map = arrayOfNulls<Any>(len);
                    for (i in 0 until len) {
                        map[i] = null
                    }
                    refs.add(map);
                    // Ends on '@', whose two varints are skipped in the '@' case; a Double key
                    // past len makes the index assignment throw.
                    while (true) {
                        val key = readObject()
                        // Entries whose key is not a number are read and discarded.
                        if (key === refEnd) {
                            break;
                        } else {
                            val value = readObject()
                            if (key is Double) {
                                map[key.toInt()] = value;
                            }
                        }
                    }
                    map
                }
                94 -> {
                    val ref = readVarIntValue(buffer)
                    // Index into refs in registration order; an out-of-range index makes
                    // Vector.get throw.
                    refs[ref]
                }
                111 -> {
                    val map = HashMap<String, Any?>()
                    refs.add(map)
                    while (true) {
                        val key = readObject()
                        if (key === mapEnd) {
                            break
                        }
                        val value = readObject()
                        // A key that is not a String, including null, makes this cast throw.
                        map[key as String] = value
                    }
                    map
                }
                123 -> {
                    // Consumes the count the encoder writes after '{'; the decoder does not check
                    // it against the entries read.
                    skipVarInt(buffer)
                    mapEnd
                }
                else -> throw RuntimeException("unsupported tag type " + (buffer.get(buffer.position() - 1))
                    .toChar())
            }
        }
    }
}
