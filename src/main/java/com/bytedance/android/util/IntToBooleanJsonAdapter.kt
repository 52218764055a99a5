/*
 * Gson type adapter that stores a Boolean as the JSON string "true" or "false" and reads it back
 * leniently from a JSON boolean, string or number. Both methods first ask PatchProxy whether a
 * redirect handles the call, and if so return its result. Reading never yields null and never
 * throws for bad data: JSON null, unknown text and read errors all become false.
 */
package com.bytedance.android.util

import android.text.TextUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

class IntToBooleanJsonAdapter : TypeAdapter<Boolean>() {
    @Throws(IOException::class)
    override fun write(writer: JsonWriter, aBoolean: Boolean?) {
        if (PatchProxy.proxy(arrayOf<Any?>(writer, aBoolean), this, changeQuickRedirect, false, 4738).isSupported) {
            return
        }
        // A null Boolean is written as JSON null, but read() turns JSON null into false, so null
        // does not survive a round trip.
        if (aBoolean == null) {
            writer.nullValue()
            return
        }
        // Writing the value as a string rather than a JSON boolean means read() takes its string
        // branch, where "true" matches the lowercase check.
        writer.value(aBoolean.toString())
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): Boolean? {
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(reader), this, changeQuickRedirect, false, 4739)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean?
        }
        if (reader.peek() == JsonToken.NULL) {
            // The null token must be consumed so the reader moves past this value before returning
            // false.
            reader.nextNull()
            return false
        }
        return try {
            if (reader.peek() == JsonToken.BOOLEAN) {
                reader.nextBoolean()
            } else {
                // Gson's nextString also accepts a number token and returns its text, so 1 reads
                // as true while 0 or 2 read as false.
                val str: String = reader.nextString()
                // "1" or a case-insensitive "true" count as true, anything else as false
                if (TextUtils.isEmpty(str)) {
                    false
                } else {
                    "1" == str || "true" == str.lowercase()
                }
            }
        } catch (e: Exception) {
            // For example, an object or array token makes nextString throw, and that case reads as
            // false.
            e.printStackTrace()
            false
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
