package com.bytedance.privacy.proxy.event

/** Turns a value passed between processes as text back into the type asked for. */
object ValueDecoder {
    fun decode(value: String, type: Class<*>): Any? = when (type) {
        String::class.java -> value
        Int::class.java, Integer::class.java -> value.toIntOrNull()
        Long::class.java, java.lang.Long::class.java -> value.toLongOrNull()
        Boolean::class.java, java.lang.Boolean::class.java -> value.toBoolean()
        else -> null
    }
}
