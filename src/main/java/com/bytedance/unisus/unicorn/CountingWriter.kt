/*
 * Writes each key as a string into the encoder, hands back that encoder for the value, and counts
 * keys.
 */
package com.bytedance.unisus.unicorn

class CountingWriter(private val serializer: BinaryEncoder) : DataWriter {
    private var count = 0
    fun getCount(): Int {
        return count
    }

    override fun beginKey(key: String):ValueWriter {
        count++
        serializer.writeString(key)
        return serializer
    }

}
